uniform mat4 uVPMatrix;
uniform vec2 uMarkerPosition;
uniform float uMarkerScale;

attribute vec4 aPosition;
attribute vec2 aTexCoord;

varying vec2 vTexCoord;

void main() {
    // The marker sits at uMarkerPosition on the map; uMarkerScale turns its sprite pixels (y up)
    // into map pixels (y down), so its quad keeps the same size on screen.
    vTexCoord = aTexCoord;
    gl_Position = uVPMatrix * vec4(uMarkerPosition + vec2(aPosition.x, -aPosition.y) * uMarkerScale, 0.0, 1.0);
}
