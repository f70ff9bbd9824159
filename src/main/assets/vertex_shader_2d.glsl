// 2D sprites: pixel positions through the projection, uv mapped into the source rectangle.
uniform mat4 as_projectionMatrix;
uniform vec4 as_textureCoordinates;
attribute vec3 as_vertexData;
attribute vec2 as_uvData;
attribute vec4 as_rgbaData;
varying vec2 v_uv;
varying vec4 v_rgba;

void main() {
    v_uv = mix(as_textureCoordinates.xy, as_textureCoordinates.zw, as_uvData);
    v_rgba = as_rgbaData;
    gl_Position = as_projectionMatrix * vec4(as_vertexData, 1.0);
}
