precision mediump float;
uniform sampler2D as_texture;
uniform vec4 as_color;
uniform int as_useLighting;
uniform vec4 as_materialAmbient;
uniform vec4 as_materialDiffuse;
uniform vec4 as_lightAmbient;
uniform vec4 as_lightDiffuse;
varying vec2 v_uv;
varying vec3 v_normal;
varying vec3 v_toLight;

void main() {
    vec4 base = texture2D(as_texture, v_uv) * as_color;
    if (as_useLighting == 0) {
        gl_FragColor = base;
        return;
    }
    float diffuse = max(dot(normalize(v_normal), normalize(v_toLight)), 0.0);
    vec4 light = as_materialAmbient * as_lightAmbient + as_materialDiffuse * as_lightDiffuse * diffuse;
    gl_FragColor = vec4(base.rgb * light.rgb, base.a);
}
