/*
 * Parses by recursive descent, run afresh on each evaluation: sum handles + and -, product handles
 * * / %, and factor handles unary minus, brackets, #variables and numbers. This makes * bind
 * tighter than +, and each level left-associative. The constructor evaluates once while collecting
 * variable names, then subscribes to each named variable unless the expression is constant.
 * Listeners are copied under the instance lock before being notified, so addListener can run
 * alongside.
 */
package com.zk.adengine.lk_expression;

import com.zk.adengine.lk_sdk.EngineContext;
import com.zk.adengine.lk_variable.VariableListener;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * A numeric expression of the engine content: numbers, #variables, + - * / %, unary minus and
 * brackets, e.g. "#screen_width/2-10". A constant expression is evaluated once; otherwise each
 * change of a variable it names is passed to its listeners. Unreadable text gives the default.
 */
public class Expression implements VariableListener {

    public interface Listener {
        void onExpressionChanged(String name, float value);
    }

    public final EngineContext engine;
    public final String name;
    public final String expression;
    public final float defaultValue;
    public final boolean constant;
    public final ArrayList<Listener> listeners = new ArrayList<>();
    /**
     * Set by the constructor and by each variable change. getValue on a non-constant expression
     * evaluates again without storing the result here.
     */
    public float value;

    /**
     * Non-null only during the constructor's evaluation, so only that pass records names. The set
     * keeps each name once, so "#a+#a" subscribes once.
     */
    private volatile LinkedHashSet<String> names;

    public Expression(EngineContext engine, String name, String expression, float defaultValue, Listener listener, boolean constant) {
        this.engine = engine;
        this.name = name;
        this.expression = expression;
        this.defaultValue = defaultValue;
        this.constant = constant;
        if (listener != null) {
            listeners.add(listener);
        }
        names = new LinkedHashSet<>();
        value = evaluate();
        if (!constant && engine != null) {
            for (String variable : names) {
                engine.variables.addListener(variable, this);
            }
        }
        names = null;
    }

    public float getValue() {
        return constant ? value : evaluate();
    }

    public synchronized void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onVariableChanged(String variable, String newValue) {
        value = evaluate();
        ArrayList<Listener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (Listener listener : copy) {
            listener.onExpressionChanged(name, value);
        }
    }

    private float evaluate() {
        if (expression == null || expression.trim().isEmpty()) {
            return defaultValue;
        }
        try {
            Parser parser = new Parser();
            float result = parser.sum();
            parser.skipSpaces();
            // Leftover text rejects the whole expression: "2)" stops at position 1 of 2 and yields
            // the default.
            return parser.pos == expression.length() ? result : defaultValue;
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /** One pass over the text; each evaluation has its own position. */
    private final class Parser {
        int pos;

        private float sum() {
            float result = product();
            while (true) {
                // Left-associative, so "10-2-3" is (10-2)-3 = 5.
                if (take('+')) {
                    result += product();
                } else if (take('-')) {
                    result -= product();
                } else {
                    return result;
                }
            }
        }

        private float product() {
            float result = factor();
            while (true) {
                if (take('*')) {
                    result *= factor();
                } else if (take('/')) {
                    // Float arithmetic: dividing by zero gives Infinity or NaN instead of
                    // throwing.
                    result /= factor();
                } else if (take('%')) {
                    result %= factor();
                } else {
                    return result;
                }
            }
        }

        private float factor() {
            if (take('-')) {
                // Unary minus recurses, so "--2" is 2 and "-2*3" is -6.
                return -factor();
            }
            if (take('(')) {
                float result = sum();
                if (!take(')')) {
                    throw new IllegalArgumentException("missing )");
                }
                return result;
            }
            // Spaces are skipped before start is taken, so they never enter the number's text.
            skipSpaces();
            int start = pos;
            if (take('#')) {
                start = pos;
                // A name is letters, digits and underscores only, ending at the first other
                // character.
                while (pos < expression.length() && (Character.isLetterOrDigit(expression.charAt(pos)) || expression.charAt(pos) == '_')) {
                    pos++;
                }
                String variable = expression.substring(start, pos);
                if (names != null) {
                    names.add(variable);
                }
                String text = engine == null ? null : engine.variables.getValue(variable);
                try {
                    // An unset or non-numeric variable counts as 0. With screen_width at 1080,
                    // "#screen_width/2-10" gives 540 - 10 = 530.
                    return text == null ? 0f : Float.parseFloat(text.trim());
                } catch (NumberFormatException e) {
                    return 0f;
                }
            }
            // Digits and dots only, so "1e3" leaves "e3" unread and yields the default, and
            // "1.2.3" fails in parseFloat.
            while (pos < expression.length() && (Character.isDigit(expression.charAt(pos)) || expression.charAt(pos) == '.')) {
                pos++;
            }
            return Float.parseFloat(expression.substring(start, pos));
        }

        private boolean take(char c) {
            skipSpaces();
            if (pos < expression.length() && expression.charAt(pos) == c) {
                pos++;
                return true;
            }
            return false;
        }

        private void skipSpaces() {
            // Only the space character is skipped, so a tab stays unread and "2\t+3" yields the
            // default.
            while (pos < expression.length() && expression.charAt(pos) == ' ') {
                pos++;
            }
        }
    }
}
