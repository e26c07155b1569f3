/*
 * Holds one render record per room and fans init, render and destroy out to each in list order, so
 * every room uses the same uniforms and vertex attributes. A null room list gives an empty
 * renderer whose calls do nothing.
 */
package com.draritro.cnpmobile.map.gl;

import com.draritro.cnpmobile.map.data.Room;
import com.google.common.collect.ImmutableList;

public class RoomRenderer {

    final ImmutableList<RoomRenderData> roomData;

    public RoomRenderer(ImmutableList<Room> rooms) {
        final ImmutableList.Builder<RoomRenderData> roomDataBuilder = ImmutableList.builder();
        // Null is treated as no rooms rather than failing.
        if (rooms != null) {
            for (final Room room : rooms) {
                roomDataBuilder.add(new RoomRenderData(room));
            }
        }
        roomData = roomDataBuilder.build();
    }

    public void init(Uniform colorUniform, Uniform lineWidthUniform, Attribute vertexAtrib, Attribute normalAtrib) {
        for (RoomRenderData rd : roomData)
            rd.init(colorUniform, lineWidthUniform, vertexAtrib, normalAtrib);
    }

    public void destroy() {
        for (RoomRenderData rd : roomData)
            rd.destroy();
    }

    public void render() {
        for (final RoomRenderData rd : roomData) {
            rd.render();
        }
    }


}
