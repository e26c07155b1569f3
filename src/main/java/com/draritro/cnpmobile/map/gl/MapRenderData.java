package com.draritro.cnpmobile.map.gl;

import android.content.Context;
import android.opengl.GLES20;

import com.draritro.Source;
import com.draritro.cnpmobile.map.data.Image;
import com.draritro.cnpmobile.map.data.MapData;
import com.draritro.cnpmobile.map.data.Marker;
import com.draritro.cnpmobile.map.data.Sprite;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableMap;

import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * The GL side of one MapData: background picture, room outlines and the markers of the visible
 * layers. The constructor only reads sources and builds geometry; init and draw run on the GL
 * thread. Shader inputs: positions are map pixels for the background and rooms (uMVPMatrix = view
 * projection); aNormal * uLineWidth is in screen pixels (uPMatrix maps screen pixels, y down, to
 * clip space); a marker quad's aPosition is its sprite-pixel offset from the anchor with y up;
 * uMarkerScale turns it into map pixels around uMarkerPosition, so the marker keeps its size on
 * screen.
 */
public class MapRenderData {

    private final MapData data;
    private volatile ImmutableCollection<String> visibleLayers;

    private final Shaders shaders;
    private final RoomRenderer roomRenderer;
    private final SubImageFactory imageFactory;

    private final Quad backgroundQuad;
    private final ImmutableMap<String, Quad> spriteQuads;

    private ShaderVars textureVars;
    private ShaderVars lineVars;
    private ShaderVars markerVars;
    private VertexAttribute[] textureAttribs;
    private VertexAttribute[] markerAttribs;
    private int backgroundTexture;
    private final Map<String, Integer> spriteTextures = new HashMap<String, Integer>();

    public MapRenderData(Context ctx, MapData data, ImmutableCollection<String> visibleLayers) {
        this.data = data;
        this.visibleLayers = visibleLayers;
        this.shaders = new Shaders(ctx);
        this.roomRenderer = new RoomRenderer(data.rooms);
        this.imageFactory = new SubImageFactory(ctx);

        backgroundQuad = new Quad(0f, 0f, data.background.width, data.background.height);

        // Anchored at p0: the sprite pixel p0 lands on the marker position, e.g. (24,48) puts the
        // bottom centre of a 48x48 sprite there.
        final ImmutableMap.Builder<String, Quad> quads = ImmutableMap.builder();
        for (Map.Entry<String, Sprite> entry : data.sprites.entrySet()) {
            final Sprite sprite = entry.getValue();
            quads.put(entry.getKey(), new Quad(-sprite.p0.x, sprite.p0.y,
                    sprite.image.width - sprite.p0.x, sprite.p0.y - sprite.image.height));
        }
        spriteQuads = quads.build();
    }

    /**
     * Called on the UI thread; the next frame draws only these layers.
     */
    public void setVisibleLayers(ImmutableCollection<String> visibleLayers) {
        this.visibleLayers = visibleLayers;
    }

    /**
     * Compiles the shaders and uploads geometry and textures into the current context.
     */
    void init() {
        textureVars = shaders.textureShader.init();
        lineVars = shaders.lineShader.init();
        markerVars = shaders.markerShader.init();

        textureAttribs = new VertexAttribute[]{
                textureVars.attributes.get("aPosition"), textureVars.attributes.get("aTexCoord")};
        markerAttribs = new VertexAttribute[]{
                markerVars.attributes.get("aPosition"), markerVars.attributes.get("aTexCoord")};

        roomRenderer.init(lineVars.uniforms.get("uColor"), lineVars.uniforms.get("uLineWidth"),
                lineVars.attributes.get("aPosition"), lineVars.attributes.get("aNormal"));

        backgroundTexture = loadTexture(data.background);
        spriteTextures.clear();
        for (Map.Entry<String, Sprite> entry : data.sprites.entrySet()) {
            spriteTextures.put(entry.getKey(), loadTexture(entry.getValue().image));
        }
    }

    /**
     * Texture 0 stands for a picture that could not be decoded; it is not drawn.
     */
    private int loadTexture(Image image) {
        final Source<ImageTextureSource> source = imageFactory.createSource(image);
        final ImageTextureSource texture = source.get();
        try {
            if (texture.bitmap == null) {
                return 0;
            }
            final int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
            // Clamped and without mipmaps, as GL ES 2 needs for non-power-of-two pictures.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            texture.upload(GLES20.GL_TEXTURE_2D);
            Util.checkError("texImage2D " + image.uri);
            return ids[0];
        } finally {
            source.release(texture);
        }
    }

    /**
     * Draws background, rooms, then markers. viewProj maps map pixels to clip space; proj maps
     * screen pixels (y down) to clip space.
     */
    void draw(float[] viewProj, float[] proj) {
        // Decoded bitmaps carry premultiplied alpha; the room colors do not.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        if (backgroundTexture != 0) {
            GLES20.glUseProgram(textureVars.program);
            GLES20.glUniformMatrix4fv(textureVars.uniforms.get("uMVPMatrix").location, 1, false, viewProj, 0);
            bindTexture(textureVars.uniforms.get("uTexture"), backgroundTexture);
            backgroundQuad.render(textureAttribs);
        }

        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glUseProgram(lineVars.program);
        GLES20.glUniformMatrix4fv(lineVars.uniforms.get("uMVPMatrix").location, 1, false, viewProj, 0);
        GLES20.glUniformMatrix4fv(lineVars.uniforms.get("uPMatrix").location, 1, false, proj, 0);
        roomRenderer.render();

        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glUseProgram(markerVars.program);
        GLES20.glUniformMatrix4fv(markerVars.uniforms.get("uVPMatrix").location, 1, false, viewProj, 0);
        final int positionLocation = markerVars.uniforms.get("uMarkerPosition").location;
        final int scaleLocation = markerVars.uniforms.get("uMarkerScale").location;
        final Uniform textureUniform = markerVars.uniforms.get("uTexture");

        // Map pixels per screen pixel: proj and viewProj map the same x range to clip space, one in
        // screen pixels, the other in map pixels.
        final float viewScale = proj[0] / viewProj[0];
        final ImmutableCollection<String> layers = visibleLayers;
        for (final String layer : layers) {
            for (final Marker marker : data.markerLayers.get(layer)) {
                // A marker naming a sprite that is not registered is skipped.
                final Quad quad = spriteQuads.get(marker.spriteId);
                final Integer texture = spriteTextures.get(marker.spriteId);
                if (quad == null || texture == null || texture == 0) {
                    continue;
                }
                GLES20.glUniform2f(positionLocation, marker.positon.x, marker.positon.y);
                GLES20.glUniform1f(scaleLocation, data.sprites.get(marker.spriteId).scale * viewScale);
                bindTexture(textureUniform, texture);
                quad.render(markerAttribs);
            }
        }
        Util.checkError("MapRenderData draw");
    }

    private static void bindTexture(Uniform sampler, int texture) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(sampler.location, 0);
    }

    /**
     * A textured rectangle from (x0,y0) to (x1,y1) with texture coordinates (0,0) at (x0,y0),
     * drawn from client memory: attribute 0 is the position, attribute 1 the texture coordinate.
     */
    private static final class Quad implements VertexRenderer {

        private final FloatBuffer vertices;

        Quad(float x0, float y0, float x1, float y1) {
            final float[] values = new float[16];
            com.draritro.cnpmobile.map.Util.setV(values, 0, x0, y0, 0f, 0f);
            com.draritro.cnpmobile.map.Util.setV(values, 4, x1, y0, 1f, 0f);
            com.draritro.cnpmobile.map.Util.setV(values, 8, x0, y1, 0f, 1f);
            com.draritro.cnpmobile.map.Util.setV(values, 12, x1, y1, 1f, 1f);
            vertices = LineLoop.toBuffer(values);
        }

        @Override
        public int getAttributeCount() {
            return 2;
        }

        @Override
        public void render(VertexAttribute[] attrs) {
            for (int i = 0; i < getAttributeCount(); i++) {
                vertices.position(2 * i);
                GLES20.glVertexAttribPointer(attrs[i].getGlName(), 2, GLES20.GL_FLOAT, false, 16, vertices);
                GLES20.glEnableVertexAttribArray(attrs[i].getGlName());
            }
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            for (int i = 0; i < getAttributeCount(); i++) {
                GLES20.glDisableVertexAttribArray(attrs[i].getGlName());
            }
        }
    }
}
