#version 150

// Impact frame: radial blur and chromatic aberration, then a colour mode
// (0 none, 1 monochrome, 2 negative, 3 desaturate, 4 flash only), an optional
// invert, a flash colour and a vignette, blended over the scene by Strength.

uniform sampler2D DiffuseSampler;

uniform float Mode;
uniform float Threshold;
uniform float ThresholdLerp;
uniform float Invert;
uniform float FlashR;
uniform float FlashG;
uniform float FlashB;
uniform float FlashAmount;
uniform float Vignette;
uniform float RadialBlur;
uniform float ChromAberration;
uniform float Strength;

in vec2 texCoord;
in vec2 oneTexel;

out vec4 fragColor;

const int BLUR_SAMPLES = 8;

void main() {
    vec2 dir = texCoord - vec2(0.5);
    vec2 aberration = dir * ChromAberration * Strength;

    // Samples pulled toward the centre blur outward from it.
    vec3 color = vec3(0.0);
    for (int i = 0; i < BLUR_SAMPLES; i++) {
        float scale = 1.0 - RadialBlur * Strength * 0.25 * float(i) / float(BLUR_SAMPLES);
        vec2 uv = vec2(0.5) + dir * scale;
        color += vec3(texture(DiffuseSampler, uv + aberration).r,
                      texture(DiffuseSampler, uv).g,
                      texture(DiffuseSampler, uv - aberration).b);
    }
    color /= float(BLUR_SAMPLES);

    float luma = dot(color, vec3(0.299, 0.587, 0.114));
    vec3 graded = color;
    if (Mode > 0.5 && Mode < 1.5) {
        // Monochrome: black and white split at half the threshold, softened by ThresholdLerp.
        float edge = Threshold * 0.5;
        float soft = ThresholdLerp * 0.5;
        graded = vec3(smoothstep(edge - soft, edge + soft, luma));
    } else if (Mode > 1.5 && Mode < 2.5) {
        graded = vec3(1.0) - color;
    } else if (Mode > 2.5 && Mode < 3.5) {
        graded = vec3(luma);
    }
    if (Invert > 0.5) {
        graded = vec3(1.0) - graded;
    }

    graded = mix(graded, vec3(FlashR, FlashG, FlashB), clamp(FlashAmount, 0.0, 1.0));
    graded *= 1.0 - Vignette * smoothstep(0.25, 0.75, length(dir));

    vec3 scene = texture(DiffuseSampler, texCoord).rgb;
    fragColor = vec4(mix(scene, graded, clamp(Strength, 0.0, 1.0)), 1.0);
}
