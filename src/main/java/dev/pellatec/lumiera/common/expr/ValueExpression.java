package dev.pellatec.lumiera.common.expr;

/**
 * Holds an expression's raw text together with its compiled form. Unparseable text is kept for
 * re-display and flagged as an error; evaluation never throws and keeps the last finite result.
 */
public final class ValueExpression
{
    private String raw = "";
    private Expr compiled;
    private boolean error;
    /**
     * Starts at 0 and is kept across set() calls, so it may hold a result from an earlier
     * expression.
     */
    private double lastGood;

    public ValueExpression()
    {
    }

    public ValueExpression(String expr)
    {
        set(expr);
    }

    public String raw()
    {
        return this.raw;
    }

    /** True while the last {@link #set} failed parsing. */
    public boolean hasError()
    {
        return this.error;
    }

    /** True when there is a compiled, usable expression. */
    public boolean isActive()
    {
        return this.compiled != null;
    }

    public void set(String expr)
    {
        this.raw = expr == null ? "" : expr;
        // Blank text clears the expression without flagging an error, and isActive() becomes
        // false.
        if (this.raw.isBlank())
        {
            this.compiled = null;
            this.error = false;
            return;
        }
        try
        {
            this.compiled = ExprParser.parse(this.raw);
            this.error = false;
        }
        catch (RuntimeException e)
        {
            this.compiled = null;
            this.error = true;
        }
    }

    /** Evaluates against the context, returning {@code fallback} when nothing is compiled. Never throws. */
    public double get(ExprContext ctx, double fallback)
    {
        if (this.compiled == null)
        {
            return fallback;
        }
        try
        {
            double v = this.compiled.eval(ctx);
            // Non-finite results are discarded: "1/x" with x=0 returns the previous finite value.
            if (Double.isFinite(v))
            {
                this.lastGood = v;
            }
            return this.lastGood;
        }
        catch (RuntimeException e)
        {
            return this.lastGood;
        }
    }

    /** Evaluates against the context; an unset expression yields the last good value (seeded 0). */
    public double get(ExprContext ctx)
    {
        // When nothing is compiled this returns lastGood, which may come from an earlier
        // expression.
        return get(ctx, this.lastGood);
    }
}
