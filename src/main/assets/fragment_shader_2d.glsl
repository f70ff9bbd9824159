precision mediump float;
uniform sampler2D as_texture;
uniform vec4 as_color;
varying vec2 v_uv;
varying vec4 v_rgba;

void main() {
    gl_FragColor = texture2D(as_texture, v_uv) * v_rgba * as_color;
}
