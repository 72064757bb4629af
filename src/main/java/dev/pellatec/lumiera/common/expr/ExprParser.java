/*
 * Compiles expression text in two passes. tokenize turns the string into a list of Tok that always
 * ends with an EOF sentinel. Then a fresh parser walks that list with its pos cursor, one method
 * per precedence level, each level calling the next tighter one. Each level consumes its tokens
 * and returns a lambda that closes over the Expr trees of its operands, so no text or tokens
 * remain once parsing is done. Malformed input raises ExprException from either pass.
 */
package dev.pellatec.lumiera.common.expr;

import java.util.ArrayList;
import java.util.List;

/**
 * Recursive-descent parser and compiler for the expression grammar: ternary &gt; or &gt; and &gt;
 * equality &gt; comparison &gt; additive &gt; multiplicative &gt; unary &gt; power(^, right-assoc)
 * &gt; primary. Compiles to a tree of {@link Expr} lambdas; evaluation has no parse cost.
 */
public final class ExprParser
{
    public static final class ExprException extends RuntimeException
    {
        public ExprException(String message)
        {
            super(message);
        }
    }

    // ---------------------------------------------------------------- public API

    /** Parses and compiles the expression; throws on malformed input. */
    public static Expr parse(String src)
    {
        // A new parser per call keeps pos private to this parse, starting at 0.
        ExprParser p = new ExprParser(tokenize(src));
        Expr e = p.expression();
        // Without this check, trailing input would be silently dropped. For "1 2", expression
        // stops after 1 and the NUMBER 2 then fails here.
        p.expect(Tok.Type.EOF);
        return e;
    }

    // ---------------------------------------------------------------- lexer

    private record Tok(Type type, String text, double num)
    {
        enum Type { NUMBER, NAME, OP, LPAREN, RPAREN, COMMA, EOF }

        /**
         * Operator tokens carry their symbol in text and leave num at 0.
         */
        static Tok op(String s)
        {
            return new Tok(Type.OP, s, 0);
        }
    }

    private final List<Tok> toks;
    /**
     * Index of the next unread token. EOF is consumed only by the final expect in parse, so peek
     * stays inside the list during parsing.
     */
    private int pos;

    private ExprParser(List<Tok> toks)
    {
        this.toks = toks;
    }

    private static List<Tok> tokenize(String s)
    {
        List<Tok> out = new ArrayList<>();
        int i = 0;
        int n = s.length();
        while (i < n)
        {
            char c = s.charAt(i);
            if (Character.isWhitespace(c))
            {
                i++;
            }
            else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(s.charAt(i + 1))))
            {
                int start = i;
                while (i < n && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.'))
                {
                    i++;
                }
                if (i < n && (s.charAt(i) == 'e' || s.charAt(i) == 'E'))
                {
                    i++;
                    if (i < n && (s.charAt(i) == '+' || s.charAt(i) == '-'))
                    {
                        i++;
                    }
                    while (i < n && Character.isDigit(s.charAt(i)))
                    {
                        i++;
                    }
                }
                out.add(new Tok(Tok.Type.NUMBER, null, Double.parseDouble(s.substring(start, i))));
            }
            else if (Character.isLetter(c) || c == '_')
            {
                int start = i;
                while (i < n && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_'))
                {
                    i++;
                }
                out.add(new Tok(Tok.Type.NAME, s.substring(start, i), 0));
            }
            else if (c == '(')
            {
                out.add(new Tok(Tok.Type.LPAREN, "(", 0));
                i++;
            }
            else if (c == ')')
            {
                out.add(new Tok(Tok.Type.RPAREN, ")", 0));
                i++;
            }
            else if (c == ',')
            {
                out.add(new Tok(Tok.Type.COMMA, ",", 0));
                i++;
            }
            else
            {
                // Two-character operators are tried before single ones so that "<=" is not split
                // into "<" and "=". A lone "=" or "&" matches neither set and throws, so "a=b"
                // fails at the '='.
                String two = i + 1 < n ? s.substring(i, i + 2) : "";
                if (two.equals("<=") || two.equals(">=") || two.equals("==") || two.equals("!=")
                    || two.equals("&&") || two.equals("||"))
                {
                    out.add(Tok.op(two));
                    i += 2;
                }
                else if ("+-*/%^<>!?:".indexOf(c) >= 0)
                {
                    out.add(Tok.op(String.valueOf(c)));
                    i++;
                }
                else
                {
                    throw new ExprException("Unexpected character '" + c + "' at " + i);
                }
            }
        }
        out.add(new Tok(Tok.Type.EOF, null, 0));
        return out;
    }

    // ---------------------------------------------------------------- parser helpers

    private Tok peek()
    {
        return this.toks.get(this.pos);
    }

    private Tok next()
    {
        return this.toks.get(this.pos++);
    }

    private boolean isOp(String s)
    {
        Tok t = peek();
        return t.type() == Tok.Type.OP && t.text().equals(s);
    }

    private boolean eatOp(String s)
    {
        if (isOp(s))
        {
            this.pos++;
            return true;
        }
        return false;
    }

    private void expect(Tok.Type type)
    {
        if (peek().type() != type)
        {
            throw new ExprException("Expected " + type + " but got " + peek().type());
        }
        this.pos++;
    }

    // ---------------------------------------------------------------- grammar (one method per level)

    /**
     * expression := ternary
     */
    private Expr expression()
    {
        return ternary();
    }

    /**
     * cond ? a : b
     */
    private Expr ternary()
    {
        // The middle branch goes through expression() so it can hold a nested ternary. The else
        // branch recurses into ternary(), making a ? b : c ? d : e group as a ? b : (c ? d : e).
        // Only the chosen branch is evaluated.
        Expr cond = logicalOr();
        if (eatOp("?"))
        {
            Expr a = expression();
            if (!eatOp(":"))
            {
                throw new ExprException("Expected ':' in ternary");
            }
            Expr b = ternary();
            return ctx -> cond.eval(ctx) != 0 ? a.eval(ctx) : b.eval(ctx);
        }
        return cond;
    }

    /**
     * a || b
     */
    private Expr logicalOr()
    {
        Expr e = logicalAnd();
        while (eatOp("||"))
        {
            Expr r = logicalAnd();
            Expr l = e;
            // Java's || skips the right side when the left is non-zero. Any non-zero counts as
            // true and the result is normalised, so 2 || 0 gives 1.
            e = ctx -> (l.eval(ctx) != 0 || r.eval(ctx) != 0) ? 1 : 0;
        }
        return e;
    }

    /**
     * a && b
     */
    private Expr logicalAnd()
    {
        Expr e = equality();
        while (eatOp("&&"))
        {
            Expr r = equality();
            Expr l = e;
            // The right side is evaluated only when the left is non-zero; 3 && 0.5 gives 1.
            e = ctx -> (l.eval(ctx) != 0 && r.eval(ctx) != 0) ? 1 : 0;
        }
        return e;
    }

    /**
     * a == b, a != b
     */
    private Expr equality()
    {
        Expr e = comparison();
        while (isOp("==") || isOp("!="))
        {
            String op = next().text();
            Expr r = comparison();
            Expr l = e;
            // Uses exact double equality, so 0.1 + 0.2 == 0.3 gives 0, and NaN compared with
            // anything gives 0 for == and 1 for !=.
            e = op.equals("==") ? ctx -> l.eval(ctx) == r.eval(ctx) ? 1 : 0
                : ctx -> l.eval(ctx) != r.eval(ctx) ? 1 : 0;
        }
        return e;
    }

    /**
     * a < b, a <= b, a > b, a >= b
     */
    private Expr comparison()
    {
        Expr e = additive();
        // Chains group left to right and each link yields 0 or 1, so 3 > 2 > 1 becomes (1) > 1 and
        // gives 0.
        while (isOp("<") || isOp("<=") || isOp(">") || isOp(">="))
        {
            String op = next().text();
            Expr r = additive();
            Expr l = e;
            e = switch (op)
            {
                case "<" -> ctx -> l.eval(ctx) < r.eval(ctx) ? 1.0 : 0.0;
                case "<=" -> ctx -> l.eval(ctx) <= r.eval(ctx) ? 1.0 : 0.0;
                case ">" -> ctx -> l.eval(ctx) > r.eval(ctx) ? 1.0 : 0.0;
                default -> ctx -> l.eval(ctx) >= r.eval(ctx) ? 1.0 : 0.0;
            };
        }
        return e;
    }

    /**
     * a + b, a - b
     */
    private Expr additive()
    {
        Expr e = multiplicative();
        while (isOp("+") || isOp("-"))
        {
            String op = next().text();
            Expr r = multiplicative();
            Expr l = e;
            // Left-associative through the loop: 10 - 3 - 2 is (10 - 3) - 2 = 5.
            e = op.equals("+") ? ctx -> l.eval(ctx) + r.eval(ctx) : ctx -> l.eval(ctx) - r.eval(ctx);
        }
        return e;
    }

    /**
     * a * b, a / b, a % b
     */
    private Expr multiplicative()
    {
        Expr e = unary();
        while (isOp("*") || isOp("/") || isOp("%"))
        {
            String op = next().text();
            Expr r = unary();
            Expr l = e;
            e = switch (op)
            {
                case "*" -> ctx -> l.eval(ctx) * r.eval(ctx);
                // Division by zero gives Infinity or NaN, not an exception.
                case "/" -> ctx -> l.eval(ctx) / r.eval(ctx);
                // Java's remainder, whose sign follows the dividend: -1 % 3 is -1, whereas the mod
                // function gives 2.
                default -> ctx -> l.eval(ctx) % r.eval(ctx);
            };
        }
        return e;
    }

    /**
     * -a, +a, !a
     */
    private Expr unary()
    {
        // Unary sits above power, so -2^2 takes the minus first and recurses down to 2^2, giving
        // -(4) = -4.
        if (eatOp("-"))
        {
            Expr c = unary();
            return ctx -> -c.eval(ctx);
        }
        if (eatOp("+"))
        {
            return unary();
        }
        if (eatOp("!"))
        {
            Expr c = unary();
            // Yields 1 only for exactly 0 and 0 for everything else, so !5 is 0.
            return ctx -> c.eval(ctx) == 0 ? 1 : 0;
        }
        return power();
    }

    /**
     * primary ^ unary (right-associative: a^b^c = a^(b^c))
     */
    private Expr power()
    {
        Expr base = primary();
        if (eatOp("^"))
        {
            // Because the exponent re-enters unary, 2^3^2 is 2^(3^2) = 512, and 2^-1 is 0.5.
            Expr exp = unary(); // binds x^-2 and x^2^3
            return ctx -> Math.pow(base.eval(ctx), exp.eval(ctx));
        }
        return base;
    }

    /**
     * number | NAME | NAME '(' args ')' | '(' expression ')'
     */
    private Expr primary()
    {
        Tok t = peek();
        return switch (t.type())
        {
            case NUMBER ->
            {
                next();
                double v = t.num();
                // The literal's value is captured once at compile time.
                yield ctx -> v;
            }
            case LPAREN ->
            {
                next();
                Expr e = expression();
                expect(Tok.Type.RPAREN);
                yield e;
            }
            case NAME ->
            {
                next();
                String name = t.text();
                // A call is checked before constants, so "e(" goes to the function lookup and
                // fails as an unknown function.
                if (peek().type() == Tok.Type.LPAREN)
                {
                    yield functionCall(name);
                }
                // Constants win over context variables, so a variable named pi, e or tau can never
                // be read.
                Double constant = constant(name);
                if (constant != null)
                {
                    double v = constant;
                    yield ctx -> v;
                }
                // Any other name is resolved from the context on every evaluation, so the same
                // tree works against many contexts.
                yield ctx -> ctx.get(name);
            }
            default -> throw new ExprException("Unexpected token " + t.type());
        };
    }

    private Expr functionCall(String name)
    {
        expect(Tok.Type.LPAREN);
        List<Expr> args = new ArrayList<>();
        // An empty list is accepted here and left for the arity check. Each argument is a full
        // expression, so commas inside parentheses belong to nested calls.
        if (peek().type() != Tok.Type.RPAREN)
        {
            args.add(expression());
            while (peek().type() == Tok.Type.COMMA)
            {
                next();
                args.add(expression());
            }
        }
        expect(Tok.Type.RPAREN);

        // The name is checked only after the arguments parse, so "foo(1,)" reports the unexpected
        // RPAREN before the unknown name.
        if (!ExprFunctions.has(name))
        {
            throw new ExprException("Unknown function '" + name + "'");
        }
        int count = args.size();
        // clamp(1, 2) has 2 arguments against a minimum of 3 and throws "takes 3..3 args, got 2".
        if (count < ExprFunctions.minArgs(name) || count > ExprFunctions.maxArgs(name))
        {
            throw new ExprException("Function '" + name + "' takes " + ExprFunctions.minArgs(name) + ".."
                + ExprFunctions.maxArgs(name) + " args, got " + count);
        }
        Expr[] argv = args.toArray(new Expr[0]);
        return ctx -> {
            // A fresh array is allocated on each evaluation, because the function receives it
            // directly.
            double[] vals = new double[argv.length];
            for (int i = 0; i < argv.length; i++)
            {
                vals[i] = argv[i].eval(ctx);
            }
            return ExprFunctions.call(name, vals);
        };
    }

    /** Engine constants ({@code pi}, {@code e}, {@code tau}) and the {@code true}/{@code false} idiom. */
    private static Double constant(String name)
    {
        // Matching is case-sensitive and limited to these spellings, so "Pi" is treated as a
        // variable.
        return switch (name)
        {
            case "pi", "PI" -> Math.PI;
            case "e", "E" -> Math.E;
            case "tau", "TAU" -> Math.PI * 2;
            case "true" -> 1.0;
            case "false" -> 0.0;
            default -> null;
        };
    }
}
