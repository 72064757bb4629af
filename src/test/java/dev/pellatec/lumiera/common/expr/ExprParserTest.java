/*
 * Each test parses text with ExprParser.parse and evaluates it against the shared VARS, covering
 * operator precedence, names and functions, rejected text, and ValueExpression's fallback rules.
 */
package dev.pellatec.lumiera.common.expr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** J23: the expression grammar the fov_expr, cam_rot_expr and cam_pos_expr events are evaluated with. */
class ExprParserTest {
    /**
     * e is set to 9 so that a result of Math.E shows the constant winning over the variable.
     */
    private static final ExprContext.Vars VARS = new ExprContext.Vars().set("t", 5).set("p", 0.25).set("e", 9);

    private static double eval(String expr) {
        return ExprParser.parse(expr).eval(VARS);
    }

    @Test
    void operatorsBindByPrecedenceAndAssociativity() {
        assertEquals(7, eval("1 + 2 * 3"));
        assertEquals(3, eval("10 - 4 - 3"));
        // ^ groups to the right: 3 ^ 2 = 9 first, then 2 ^ 9 = 512.
        assertEquals(512, eval("2 ^ 3 ^ 2"));
        // Unary minus binds looser than ^, so this is -(2 ^ 2).
        assertEquals(-4, eval("-2 ^ 2"));
        assertEquals(4, eval("(-2) ^ 2"));
        assertEquals(0.5, eval("2 ^ -1"));
        // % keeps the sign of the left side, unlike mod(-1, 3), which gives 2 below.
        assertEquals(-1, eval("-1 % 3"));
        assertEquals(1, eval("1 < 2 == 1"));
        // The conditional groups to the right: 0 ? 1 : (0 ? 2 : 3).
        assertEquals(3, eval("0 ? 1 : 0 ? 2 : 3"));
        // t is 5, so the condition holds and the result is 2.
        assertEquals(2, eval("t > 4 ? 2 : 1 / 0"));
        // !0 is 1, 1 && 2 is 1, and 1 || 0 is 1.
        assertEquals(1, eval("!0 && 2 || 0"));
        assertEquals(2000, eval("2e3"));
        assertEquals(0.5, eval(".5"));
    }

    @Test
    void namesAreConstantsVariablesOrFunctions() {
        assertEquals(Math.PI * 2, eval("tau"));
        assertEquals(Math.E, eval("e"), "a constant wins over a variable of that name");
        assertEquals(15, eval("t * 3"));
        // An unknown name evaluates to 0; an unknown function call such as foo(1) is rejected
        // instead.
        assertEquals(0, eval("unknown"));
        assertEquals(1, eval("clamp(t, 0, 1)"));
        assertEquals(12.5, eval("lerp(10, 20, p)"));
        assertEquals(2, eval("mod(-1, 3)"));
        assertEquals(0.5, eval("smoothstep(0, 1, 0.5)"));
        assertEquals(1, eval("step(1, 1)"));
        assertEquals(1, eval("sind(90)"), 1e-12);
        assertEquals(-2, eval("trunc(-2.7)"));
        assertEquals(5, eval("max(min(t, 9), 2)"));
    }

    @Test
    void malformedTextIsRejected() {
        // The cases are two values side by side, an unknown function, too few arguments, a
        // trailing operator, an unclosed bracket, assignment, an empty argument, calling a
        // constant, and a stray character.
        for (String bad : new String[] {"1 2", "foo(1)", "min(1)", "clamp(1, 2)", "1 +", "(1", "a = 1", "f(1,)", "pi(1)", "#"}) {
            assertThrows(ExprParser.ExprException.class, () -> ExprParser.parse(bad), bad);
        }
    }

    @Test
    void valueExpressionNeverThrowsAndKeepsTheLastFiniteValue() {
        ValueExpression v = new ValueExpression();
        v.set("  ");
        assertFalse(v.isActive());
        assertFalse(v.hasError());
        // Blank text is neither active nor an error, and get returns the caller's fallback 7.
        assertEquals(7, v.get(VARS, 7));

        v.set("1 +");
        assertTrue(v.hasError());
        assertEquals(7, v.get(VARS, 7));

        ExprContext.Vars vars = new ExprContext.Vars().set("x", 4);
        v.set("8 / x");
        assertEquals(2, v.get(vars, 0));
        vars.set("x", 0);
        // 8 / 0 is infinite, so get returns the last finite result, 2.
        assertEquals(2, v.get(vars, 0), "a non-finite result gives the last finite one");
        v.set("sqrt(x - 1)");
        // sqrt(-1) is NaN. The last finite value 2 carries over from the previous expression.
        assertEquals(2, v.get(vars, 0));
        vars.set("x", 10);
        // With x = 10 the result is sqrt(9) = 3.
        assertEquals(3, v.get(vars, 0));
    }
}
