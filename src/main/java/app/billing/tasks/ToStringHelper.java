package app.billing.tasks;

import io.reactivex.functions.Function;

/** toString helpers for value classes, and a mapper that turns any value into its text. */
public final class ToStringHelper implements Function<Object, String> {

    /** Appends value and the closing character, and returns the text built. */
    public static String appendAndClose(StringBuilder builder, Object value, char close) {
        return builder.append(value).append(close).toString();
    }

    public static String finish(StringBuilder builder, Object value, char close) {
        return appendAndClose(builder, value, close);
    }

    @Override
    public String apply(Object value) {
        return String.valueOf(value);
    }
}
