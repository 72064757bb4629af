package dev.pellatec.lumiera.common.expr;

import java.util.HashMap;
import java.util.Map;

/**
 * Variable lookup for expression evaluation. Resolution is late-bound per {@code eval} call.
 */
public interface ExprContext
{
    /** Resolves a variable; unknown names evaluate as 0. */
    double get(String name);

    /**
     * Every name reads as 0. Use it where no variables are bound.
     */
    ExprContext EMPTY = name -> 0.0;

    /** A small mutable map-backed context. */
    final class Vars implements ExprContext
    {
        private final Map<String, Double> map = new HashMap<>();

        public Vars set(String name, double value)
        {
            // Setting a name again overwrites its earlier value.
            this.map.put(name, value);
            return this;
        }

        @Override
        public double get(String name)
        {
            // A missing name reads as 0, the same as EMPTY.
            Double v = this.map.get(name);
            return v == null ? 0.0 : v;
        }
    }
}
