// 3D meshes with one point light.
uniform mat4 as_projectionMatrix;
uniform mat4 as_modelViewMatrix;
uniform mat3 as_normalMatrix;
uniform vec3 as_lightPos;
attribute vec3 as_vertexData;
attribute vec2 as_uvData;
attribute vec3 as_normalData;
varying vec2 v_uv;
varying vec3 v_normal;
varying vec3 v_toLight;

void main() {
    vec4 position = as_modelViewMatrix * vec4(as_vertexData, 1.0);
    v_uv = as_uvData;
    v_normal = normalize(as_normalMatrix * as_normalData);
    v_toLight = normalize(as_lightPos - position.xyz);
    gl_Position = as_projectionMatrix * position;
}
