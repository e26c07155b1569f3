uniform mat4 uMVPMatrix;
uniform mat4 uPMatrix;
uniform float uLineWidth;

attribute vec4 aPosition;
attribute vec2 aNormal;

void main() {
    // Each vertex is pushed out along its normal by half the line width.
    vec4 offset = uPMatrix * vec4(aNormal * (uLineWidth * 0.5), 0.0, 0.0);
    gl_Position = uMVPMatrix * aPosition + offset;
}
