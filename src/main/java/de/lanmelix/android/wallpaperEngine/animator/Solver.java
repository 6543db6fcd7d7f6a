/*
 * Compiles a formula string into a tree of Solver nodes that is evaluated in float arithmetic
 * against a DataSource supplying named values. createSolver first turns the characters into nested
 * token lists through ParserStack, one sublist per parenthesis pair. The list overload then splits
 * recursively at binary operators. It maps a name followed by a sublist to a reflective call of a
 * public static Math or System method, and turns single tokens into constants or names.
 */
package de.lanmelix.android.wallpaperEngine.animator;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public interface Solver {

    public static class Factory {

        /**
         * Declared before methodHash so static initialization fills it before createMethodHash
         * reads it.
         */
        static Class<?>[] functionResourceClass = { Math.class, System.class };

        /**
         * Array order is precedence: operators are tried in this order and the first one found
         * splits the list, so earlier ones bind loosest and sit nearest the root.
         */
        static final OPCreator[] opCreator = { new OPCreator('+'), new OPCreator('-'), new OPCreator('*'), new OPCreator('/'), new OPCreator('%'), new OPCreator('^') };

        static Map<String, Method> methodHash = createMethodHash();

        /**
         * Operators and commas become their own tokens, and text right before '(' stays in the
         * enclosing list ahead of the new sublist; for example "sin(x)*2" yields ["sin", ["x"],
         * "*", "2"]. Tokens are trimmed and empty ones dropped.
         */
        public static Solver createSolver(String formula) {
            ParserStack stack = new ParserStack();
            char[] chars = formula.toCharArray();
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < chars.length; i++) {
                if (chars[i] == '(') {
                    stack.down(buf.toString().trim());
                    buf = new StringBuffer();
                }
                else if (chars[i] == ')') {
                    stack.append(buf.toString().trim());
                    buf = new StringBuffer();
                    stack.up();
                }
                else if (",+-*/^%".indexOf(chars[i]) >= 0) {
                    stack.append(buf.toString().trim());
                    stack.append(chars[i] + "");
                    buf = new StringBuffer();
                }
                else {
                    buf.append(chars[i]);
                }
            }
            stack.append(buf.toString().trim());
            return createSolver(formula, stack.actual);
        }

        /**
         * Sublists are views of the caller's list, and operators are found by String equality, so
         * any inside a nested sublist are invisible here and are handled when that sublist is
         * reached.
         */
        static Solver createSolver(String formula, List<?> list) {
            if ((list == null) || (list.size() == 0))
                throw new IllegalArgumentException("Kein Wert definiert");
            // A name followed by a sublist, such as ["max", ["a", ",", "b"]], is a call matched
            // case-insensitively; an unknown name falls through and, having no top-level operator,
            // ends in the "Operator erwartet" exception.
            if (list.size() == 2) {
                Object func = list.get(0);
                Object args = list.get(1);
                if ((func instanceof String) && (args instanceof List)) {
                    String name = func.toString().toLowerCase();
                    Method method = methodHash.get(name);
                    if (method != null) {
                        Solver[] params = createFunctionParameter(formula, (List<?>) args);
                        if (method.getParameterTypes().length == params.length)
                            return new FunctionSolver(method, params);
                        throw new IllegalArgumentException("Function " + func + " has " + method.getParameterTypes().length + " Parameter");
                    }
                }
            }
            for (int i = 0; i < opCreator.length; i++) {
                // '^' splits at its first occurrence and the others at their last, so 2^3^2 is
                // 2^(3^2) and 8-4-2 is (8-4)-2. An operator right after another one is a sign.
                String op = opCreator[i].opChar + "";
                int opIndex = opCreator[i].opChar == '^' ? list.indexOf(op) : list.lastIndexOf(op);
                // Example: ["2","*","-","3"] finds '-' right after '*' and no earlier '-', so '*'
                // splits it into 2 and ["-","3"], which becomes 0-3.
                while (opIndex > 0 && "+-*/^%".indexOf(list.get(opIndex - 1).toString()) >= 0)
                    opIndex = list.subList(0, opIndex).lastIndexOf(op);
                if (opIndex >= 0) {
                    // A leading sign: unary plus is dropped, unary minus becomes 0 minus the rest,
                    // and any other operator here is rejected.
                    if (opIndex == 0) {
                        if (opCreator[i].opChar == '+')
                            return createSolver(formula, list.subList(opIndex + 1, list.size()));
                        if (opCreator[i].opChar == '-')
                            return opCreator[i].create(new StaticSolver(0), createSolver(formula, list.subList(opIndex + 1, list.size())));
                        throw new IllegalArgumentException("invalid sign " + opCreator[i].opChar);
                    }
                    // Splits at this occurrence of the operator and builds both sides recursively.
                    return opCreator[i].create(createSolver(formula, list.subList(0, opIndex)), createSolver(formula, list.subList(opIndex + 1, list.size())));
                }
            }
            // A lone token is a parenthesized group to unwrap, a float literal, or else a name
            // resolved at evaluation; "pi()" lands here as the name "pi" because ParserStack drops
            // its empty sublist.
            if (list.size() == 1) {
                Object o = list.get(0);
                if (o instanceof List)
                    return createSolver(formula, (List<?>) o);
                String s = o.toString();
                try {
                    return new StaticSolver(Float.parseFloat(s));
                }
                catch (Exception e) {
                    return new NameSolver(s);
                }
            }
            throw new IllegalArgumentException("Operator erwartet");
        }

        /**
         * Builds one solver per comma-separated segment; an empty segment before a comma fails
         * with "value expected", and an empty last segment, as after a trailing comma, fails in
         * the recursive call.
         */
        static Solver[] createFunctionParameter(String formula, List<?> list) {
            ArrayList<Solver> ret = new ArrayList<Solver>();
            int last = 0;
            for (int i = 0; i < list.size(); i++) {
                if (",".equals(list.get(i))) {
                    if (last == i)
                        throw new IllegalArgumentException("value expected");
                    ret.add(createSolver(formula, list.subList(last, i)));
                    last = i + 1;
                }
            }
            ret.add(createSolver(formula, list.subList(last, list.size())));
            return ret.toArray(new Solver[ret.size()]);
        }

        /**
         * Calendar and Date become whole seconds since the epoch, Numbers pass through, and other
         * objects are parsed from toString as Long without a '.' and as Double with one; "12"
         * gives 12L, "1.5" gives 1.5, while "1e3" and null give null.
         */
        public final static Number asNumber(Object o) {
            if (o == null) {
                return null;
            }
            if (o instanceof Calendar) {
                return Long.valueOf(((Calendar) o).getTimeInMillis() / 1000);
            }
            if (o instanceof Date) {
                return Long.valueOf(((Date) o).getTime() / 1000);
            }
            if (o instanceof Number) {
                return (Number) o;
            }
            String s = o.toString();
            try {
                if (s.indexOf('.') < 0)
                    return Long.valueOf(s);
                return Double.valueOf(s);
            }
            catch (NumberFormatException ex) {
                return null;
            }
        }

        /**
         * Maps lower-cased names to public static methods. For an overloaded name the one taking a
         * double first is kept, else the first returned by getMethods, and Math takes precedence
         * over System for shared names.
         */
        static Map<String, Method> createMethodHash() {
            HashMap<String, Method> map = new HashMap<String, Method>();
            for (int i = 0; i < functionResourceClass.length; i++) {
                Method[] methods = functionResourceClass[i].getMethods();
                for (int j = 0; j < methods.length; j++) {
                    if (Modifier.isStatic(methods[j].getModifiers()) && Modifier.isPublic(methods[j].getModifiers())) {
                        String name = methods[j].getName().toLowerCase();
                        Class<?>[] types = methods[j].getParameterTypes();
                        if (!map.containsKey(name) || types.length > 0 && types[0] == double.class)
                            map.put(name, methods[j]);
                    }
                }
            }
            return map;
        }

    }

    /**
     * NameSolver asks this on every evaluation, so a variable's value can change between
     * evaluations.
     */
    public interface DataSource {

        public float getValue(String name);

    }

    public static class StaticDataSource implements DataSource {

        float value;

        public StaticDataSource(float val) {
            value = val;
        }

        public float getValue(String name) {
            return value;
        }

    }

    static class StaticSolver implements Solver {

        float value;

        StaticSolver(float val) {
            value = val;
        }

        public float getValue(DataSource source) {
            return value;
        }

        public String toString() {
            return value + "";
        }

    }

    static class NameSolver implements Solver {
        String name;

        NameSolver(String name) {
            this.name = name;
        }

        public float getValue(DataSource source) {
            return source.getValue(name);
        }

        public String toString() {
            return name;
        }
    }

    static class FunctionSolver implements Solver {

        Solver[] param;

        Method function;

        public FunctionSolver(Method m, Solver[] param) {
            this.function = m;
            this.param = param;
        }

        /**
         * Evaluates the arguments as floats, converts each to the declared primitive type and
         * invokes the method statically with a null receiver. The result is cast to Number, and
         * any failure, including one thrown by the method itself, is rethrown as
         * IllegalArgumentException keeping the cause.
         */
        public float getValue(DataSource source) {
            try {
                Number[] args = new Number[param.length];
                for (int i = 0; i < args.length; i++) {
                    args[i] = param[i].getValue(source);
                }
                Class[] paramType = function.getParameterTypes();
                for (int i = 0; i < args.length; i++) {
                    args[i] = getParam(paramType[i], args[i]);
                }
                Number result = (Number) function.invoke(null, args);
                return result.floatValue();
            }
            catch (Exception ex) {
                throw new IllegalArgumentException("Wrong method", ex);
            }
        }

        /**
         * Uses the Number accessors, so 2.7 passed to an int parameter becomes 2 by truncation;
         * unlisted parameter types receive the value unchanged.
         */
        public Number getParam(Class<?> paramType, Number num) {
            if (paramType == short.class)
                return Short.valueOf(num.shortValue());
            if (paramType == int.class)
                return Integer.valueOf(num.intValue());
            if (paramType == long.class)
                return Long.valueOf(num.longValue());
            if (paramType == float.class)
                return Float.valueOf(num.floatValue());
            if (paramType == double.class)
                return Double.valueOf(num.doubleValue());
            return num;
        }

        public String toString() {
            StringBuffer buf = new StringBuffer(function.getName());
            buf.append(" (");
            for (int i = 0; i < param.length; i++) {
                if (i > 0)
                    buf.append(", ");
                buf.append(param[i].toString());
            }
            buf.append(")");
            return buf.toString();
        }

    }

    static abstract class Op implements Solver {

        public abstract float op(float v1, float v2);

        boolean isDiv;

        Solver op1, op2;

        public float getValue(DataSource source) {
            return op(op1.getValue(source), op2.getValue(source));
        }

        public String toString() {
            String className = this.getClass().getName();
            // The symbol comes from the class name suffix and every node is parenthesized, so
            // x+2*y prints as "(x+(2.0*y))".
            String opText = className.endsWith("Div") ? "/" : className.endsWith("Mul") ? "*" : className.endsWith("Mod") ? "%" : className.endsWith("Minus") ? "-"
                    : className.endsWith("Plus") ? "+" : className.endsWith("Pow") ? "^" : "?";
            return "(" + op1 + opText + op2 + ")";
        }

    }

    static class Plus extends Op {
        public float op(float v1, float v2) {
            return v1 + v2;
        }
    }

    static class Minus extends Op {
        public float op(float v1, float v2) {
            return v1 - v2;
        }
    }

    static class Mul extends Op {
        public float op(float v1, float v2) {
            return v1 * v2;
        }
    }

    static class Div extends Op {
        public float op(float v1, float v2) {
            // A zero divisor returns the dividend, so 5/0 gives 5.
            if (v2 == 0) {
                return v1;
            }
            return v1 / v2;
        }
    }

    static class Mod extends Op {
        public float op(float v1, float v2) {
            // Likewise 7%0 gives 7.
            if (v2 == 0) {
                return v1;
            }
            return v1 % v2;
        }
    }

    static class Pow extends Op {
        public float op(float v1, float v2) {
            if (v2 == 0) {
                return 1;
            }
            return (float) Math.pow(v1, v2);
        }
    }

    static final class OPCreator {

        Character opChar;

        public OPCreator(char c) {
            opChar = Character.valueOf(c);
        }

        /**
         * Operands are set after construction since the Op subclasses take none in a constructor.
         */
        public Solver create(Solver op1, Solver op2) {
            Op op;
            switch (opChar) {
                case '+':
                    op = new Plus();
                    break;
                case '-':
                    op = new Minus();
                    break;
                case '*':
                    op = new Mul();
                    break;
                case '/':
                    op = new Div();
                    break;
                case '%':
                    op = new Mod();
                    break;
                case '^':
                    op = new Pow();
                    break;
                default:
                    throw new IllegalStateException("OP not defined");
            }
            op.op1 = op1;
            op.op2 = op2;
            return op;
        }
    }

    /**
     * The stack keeps the enclosing lists while actual is the list being filled at the current
     * parenthesis depth.
     */
    static class ParserStack extends Stack<ArrayList<Object>> {
        ArrayList<Object> actual = new ArrayList<Object>();

        /**
         * At '(' the preceding text, a function name or nothing, joins the current list, which is
         * then saved and replaced by a fresh sublist.
         */
        public void down(String s) {
            append(s);
            push(actual);
            actual = new ArrayList<Object>();
        }

        public void append(String s) {
            if (s.length() > 0)
                actual.add(s);
        }

        /**
         * At ')' the finished sublist is attached to its parent only if it holds tokens; a ')'
         * with no open '(' pops an empty Stack and throws EmptyStackException.
         */
        public void up() {
            ArrayList<Object> parent = pop();
            if (actual.size() > 0)
                parent.add(actual);
            actual = parent;
        }

    }

    /**
     * Results are floats, with variable names looked up through data.
     */
    public float getValue(DataSource data);

}
