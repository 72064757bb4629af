package dev.pellatec.lumiera.common.expr;

/**
 * A compiled expression: a closed tree of lambdas ({@code double} in, {@code double} out).
 * Variables are resolved by name at each {@link #eval} call, so one compiled expression can
 * be evaluated against many frames/samples. Produced by {@link ExprParser#parse}.
 */
@FunctionalInterface
public interface Expr
{
    /**
     * Variables are looked up through ctx each time this is called.
     */
    double eval(ExprContext ctx);
}
