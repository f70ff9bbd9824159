// 3D picking: each mesh is drawn in its id colour.
uniform mat4 as_projectionMatrix;
uniform mat4 as_modelViewMatrix;
attribute vec3 as_vertexData;

void main() {
    gl_Position = as_projectionMatrix * as_modelViewMatrix * vec4(as_vertexData, 1.0);
}
