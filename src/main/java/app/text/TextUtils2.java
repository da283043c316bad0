package app.text;

import kotlin.jvm.functions.Function1;

/** String building and function-reference helpers for code that works on raw types. */
public final class TextUtils2 {

    private TextUtils2() {
    }

    /**
     * Applies function to input. The function and the argument must not be null; a null one fails
     * with the name the caller gives it, as a Kotlin parameter check would.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Object invokeWith(Function1 function, String functionName, Object argument, String argumentName, Object input) {
        if (function == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + functionName);
        }
        if (argument == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + argumentName);
        }
        return function.invoke(input);
    }

    public static String appendChar(StringBuilder builder, String text, char last) {
        return builder.append(text).append(last).toString();
    }

    public static String concat4(String first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }

    public static String concatLong(String text, long value) {
        return text + value;
    }
}
