package app.account2;

import xml.XmlNode;

/**
 * Converts a {@link XmlNode} object.
 *
 * @param <T> The result type.
 */
public interface Converter<T> {

    /**
     * Converts the specified {@link XmlNode}.
     *
     * @param node the value to convert
     * @return The converted object.
     */
    T convert(XmlNode node);

}
