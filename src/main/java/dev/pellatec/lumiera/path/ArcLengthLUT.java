package dev.pellatec.lumiera.path;

import org.joml.Vector3f;

/**
 * Cumulative length table of one curve segment, sampled at evenly spaced parameters. It maps a
 * distance along the curve back to the curve parameter, for constant-speed playback.
 */
public final class ArcLengthLUT {

    /** A curve segment: writes the point at parameter t (0 to 1) into out and returns out. */
    @FunctionalInterface
    public interface Evaluator {
        Vector3f evaluate(float t, Vector3f out);
    }

    /** lengths[i] is the length from t 0 to t i/samples. */
    private final float[] lengths;
    private final int samples;

    /** Fewer than one sample is taken as one, a straight chord. */
    public ArcLengthLUT(Evaluator evaluator, int samples) {
        this.samples = Math.max(1, samples);
        this.lengths = new float[this.samples + 1];
        Vector3f prev = evaluator.evaluate(0f, new Vector3f());
        Vector3f cur = new Vector3f();
        for (int i = 1; i <= this.samples; i++) {
            evaluator.evaluate((float) i / this.samples, cur);
            lengths[i] = lengths[i - 1] + prev.distance(cur);
            prev.set(cur);
        }
    }

    public float totalLength() {
        return lengths[samples];
    }

    /**
     * The distance is clamped to the segment. Between two samples the parameter is interpolated
     * linearly. A segment of zero length gives 0.
     */
    public float tForDistance(float distance) {
        float total = totalLength();
        if (total <= 0f || distance <= 0f) return 0f;
        if (distance >= total) return 1f;
        // The last index whose length does not exceed the distance.
        int lo = 0;
        int hi = samples;
        while (hi - lo > 1) {
            int mid = (lo + hi) >>> 1;
            if (lengths[mid] <= distance) lo = mid;
            else hi = mid;
        }
        float span = lengths[hi] - lengths[lo];
        float frac = span > 0f ? (distance - lengths[lo]) / span : 0f;
        return (lo + frac) / samples;
    }
}
