uniform mat4 uVPMatrix;
uniform vec2 uMarkerPosition;
uniform float uMarkerScale;

attribute vec4 aPosition;
attribute vec2 aTexCoord;

varying vec2 vTexCoord;

void main() {
    // The marker sits at uMarkerPosition on the map; its quad keeps the same size on screen.
    vTexCoord = aTexCoord;
    gl_Position = uVPMatrix * vec4(uMarkerPosition, 0.0, 1.0)
            + vec4(aPosition.xy * uMarkerScale, 0.0, 0.0);
}
