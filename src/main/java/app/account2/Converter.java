package app.account2;

import cu.b_2;

/**
 * Converts a {@link b_2} object.
 *
 * @param <T> The result type.
 */
public interface Converter<T> {

    /**
     * Converts the specified {@link b_2}.
     *
     * @param node the value to convert
     * @return The converted object.
     */
    T convert(b_2 node);

}
