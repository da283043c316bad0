package app.billing.tasks;

import io.reactivex.functions.Function;

/** toString helpers for value classes, and the collections request's mapper, which hands the server's JSON answer on
 *  unchanged (its readers take a JsonElement: CollectionsRepository.loadCollections, JsonToCollectionMapper). */
public final class ToStringHelper implements Function<Object, Object> {

    /** Appends value and the closing character, and returns the text built. */
    public static String appendAndClose(StringBuilder builder, Object value, char close) {
        return builder.append(value).append(close).toString();
    }

    public static String finish(StringBuilder builder, Object value, char close) {
        return appendAndClose(builder, value, close);
    }

    @Override
    public Object apply(Object value) {
        return value;
    }
}
