/*
 * Draws one room's outline as a line loop, setting the line width and RGBA color uniforms from the
 * room before each draw. init must run with a current GL context before render or destroy, since
 * both use the renderable it creates.
 */
package com.draritro.cnpmobile.map.gl;

import android.opengl.GLES20;

import com.draritro.cnpmobile.map.data.Room;

final class RoomRenderData {

    private Uniform colorUniform;
    private Uniform lineWidthUniform;

    private final LineLoop geom;
    private LineLoop.Renderable renderer;
    private final Room room;

    public RoomRenderData(Room room) {
        this.room = room;
        this.geom = new LineLoop(room.outline);
    }

    void init(Uniform colorUniform, Uniform lineWidthUniform, Attribute vertexAtrib, Attribute normalAtrib) {
        renderer = geom.init(vertexAtrib, normalAtrib);
        this.colorUniform = colorUniform;
        this.lineWidthUniform = lineWidthUniform;
    }

    void destroy() {
        renderer.destroy();
    }

    void render() {
        // Uniforms are set per room because all rooms share one program and uniform locations, so
        // each draw must overwrite the previous room's values.
        GLES20.glUniform1f(lineWidthUniform.location, room.lineWidth);
        GLES20.glUniform4f(colorUniform.location,
                room.color.r, room.color.g, room.color.b, room.color.a);

        renderer.render();
    }


}
