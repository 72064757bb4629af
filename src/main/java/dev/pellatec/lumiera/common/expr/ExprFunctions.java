/*
 * Static table mapping each function name to an argument-count range and a double-array
 * implementation, filled once by the static initializer. The parser calls has, minArgs and maxArgs
 * while compiling a call and rejects bad names or counts then. Because of that check, call indexes
 * args without testing their length.
 */
package dev.pellatec.lumiera.common.expr;

import java.util.HashMap;
import java.util.Map;

/**
 * The built-in function registry. Functions are unary/binary/ternary and evaluate over doubles;
 * the parser type-checks argument counts against {@link #minArgs}/{@link #maxArgs} at parse time.
 * Unknown names are a parse error, never a silent zero.
 */
public final class ExprFunctions
{
    @FunctionalInterface
    public interface Fn
    {
        double apply(double[] args);
    }

    /**
     * Every registration goes through the fixed-arity reg, so min and max are currently always
     * equal.
     */
    private record Spec(int min, int max, Fn fn)
    {
    }

    private static final Map<String, Spec> REG = new HashMap<>();

    static
    {
        // ---- unary ----
        reg("abs", 1, a -> Math.abs(a[0]));
        reg("sign", 1, a -> Math.signum(a[0]));
        reg("sqrt", 1, a -> Math.sqrt(a[0]));
        reg("exp", 1, a -> Math.exp(a[0]));
        reg("ln", 1, a -> Math.log(a[0]));
        reg("log10", 1, a -> Math.log10(a[0]));
        reg("floor", 1, a -> Math.floor(a[0]));
        reg("ceil", 1, a -> Math.ceil(a[0]));
        // Math.round returns a long that is widened back to double; halves round upward, so
        // round(-2.5) is -2.
        reg("round", 1, a -> Math.round(a[0]));
        // Drops the fraction toward zero, so -2.7 gives -2 and 2.7 gives 2.
        reg("trunc", 1, a -> a[0] >= 0 ? Math.floor(a[0]) : Math.ceil(a[0]));
        reg("frac", 1, a -> a[0] - Math.floor(a[0]));
        reg("sin", 1, a -> Math.sin(a[0]));
        reg("cos", 1, a -> Math.cos(a[0]));
        reg("tan", 1, a -> Math.tan(a[0]));
        reg("asin", 1, a -> Math.asin(a[0]));
        reg("acos", 1, a -> Math.acos(a[0]));
        reg("atan", 1, a -> Math.atan(a[0]));
        reg("sind", 1, a -> Math.sin(Math.toRadians(a[0]))); // degree-based variants
        reg("cosd", 1, a -> Math.cos(Math.toRadians(a[0])));
        reg("tand", 1, a -> Math.tan(Math.toRadians(a[0])));
        reg("rad", 1, a -> Math.toRadians(a[0]));
        reg("deg", 1, a -> Math.toDegrees(a[0]));
        reg("saturate", 1, a -> clamp(a[0], 0, 1)); // HLSL-style

        // ---- binary ----
        reg("pow", 2, a -> Math.pow(a[0], a[1]));
        // mod(-1, 3) computes -1 - floor(-0.333) * 3 = -1 + 3 = 2. A zero divisor yields NaN
        // rather than an exception.
        reg("mod", 2, a -> a[0] - Math.floor(a[0] / a[1]) * a[1]); // GLSL-style: sign follows divisor
        reg("min", 2, a -> Math.min(a[0], a[1]));
        reg("max", 2, a -> Math.max(a[0], a[1]));
        reg("atan2", 2, a -> Math.atan2(a[0], a[1]));
        reg("step", 2, a -> a[1] < a[0] ? 0.0 : 1.0); // HLSL-style: step(edge, x)

        // ---- ternary ----
        reg("clamp", 3, a -> clamp(a[0], a[1], a[2]));
        reg("lerp", 3, a -> a[0] + (a[1] - a[0]) * a[2]);
        reg("smoothstep", 3, a -> {
            double edge0 = a[0];
            double edge1 = a[1];
            double x = a[2];
            // Equal edges give a hard step at edge0 instead of dividing by zero. With edges 0 and
            // 10 and x = 5, t is 0.5 and the result is 0.25 * 2 = 0.5.
            double t = edge1 - edge0 == 0 ? (x < edge0 ? 0 : 1) : clamp((x - edge0) / (edge1 - edge0), 0, 1);
            return t * t * (3 - 2 * t);
        });
    }

    private ExprFunctions()
    {
    }

    private static void reg(String name, int arity, Fn fn)
    {
        reg(name, arity, arity, fn);
    }

    private static void reg(String name, int min, int max, Fn fn)
    {
        REG.put(name, new Spec(min, max, fn));
    }

    public static boolean has(String name)
    {
        return REG.containsKey(name);
    }

    public static int minArgs(String name)
    {
        // Callers must check has first: for an unknown name, get returns null and the field access
        // throws NullPointerException.
        return REG.get(name).min;
    }

    public static int maxArgs(String name)
    {
        return REG.get(name).max;
    }

    public static double call(String name, double[] args)
    {
        // args is not length-checked here; the parse-time arity check is what keeps a[0]..a[2] in
        // range.
        return REG.get(name).fn.apply(args);
    }

    private static double clamp(double x, double lo, double hi)
    {
        // lo is tested first, so when lo > hi any x at or above lo returns hi. NaN passes through,
        // since both comparisons fail.
        return x < lo ? lo : Math.min(x, hi);
    }
}
