/*
 * Reads typed values out of Gson trees, where absent or mistyped data gives null or the caller's
 * default. Every getter goes through the single-key getElement, which resolves dotted paths and
 * turns JSON null into null. The multi-key variants try keys in order and return the first usable
 * hit. The typed getters convert that element or fall back to the default. toJsonArray builds
 * arrays from plain Java values, and normalize strips null members so later reads treat them as
 * absent.
 */
package json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Map;

/**
 * Null-safe reads from Gson trees. A key is looked up as given and, when it holds dots and is not
 * found as given, as a path ("size.height" reads member "height" of member "size"). A missing key,
 * a JSON null or a value of the wrong kind gives the default.
 */
public final class JsonHelper {

    private JsonHelper() {
    }

    /** The value under key, or null when absent or JSON null. */
    public static JsonElement getElement(String key, JsonElement element) {
        if (key == null || element == null || !element.isJsonObject()) {
            return null;
        }
        JsonObject object = element.getAsJsonObject();
        JsonElement value = object.get(key);
        // The path is tried only after a direct miss, so a member literally named "size.height"
        // wins over the nested one. A key starting with a dot is never treated as a path. Java's
        // split drops trailing empty parts, so "size." reads member size.
        if (value == null && key.indexOf('.') > 0) {
            JsonElement current = object;
            for (String part : key.split("\\.")) {
                // A step through a missing member or a non-object gives null, for example
                // "size.height" where size is a number.
                if (current == null || !current.isJsonObject()) {
                    return null;
                }
                current = current.getAsJsonObject().get(part);
            }
            value = current;
        }
        // Mapping JSON null to null lets every caller treat it as absent.
        return value == null || value.isJsonNull() ? null : value;
    }

    /** The value under the first of keys that is present. */
    public static JsonElement getElement(JsonElement element, String... keys) {
        // Keys are tried in the given order; no keys, or none present, gives null.
        for (String key : keys) {
            JsonElement value = getElement(key, element);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    public static JsonElement getJsonElement(String key, JsonElement element) {
        return getElement(key, element);
    }

    public static JsonObject getObject(String key, JsonElement element) {
        JsonElement value = getElement(key, element);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
    }

    /** The first object found under keys. */
    public static JsonObject getObject(JsonElement element, String... keys) {
        for (String key : keys) {
            JsonObject value = getObject(key, element);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    public static JsonObject getFirstObject(JsonElement element, String... keys) {
        return getObject(element, keys);
    }

    public static JsonObject getJsonObject(String key, JsonElement element) {
        return getObject(key, element);
    }

    public static JsonArray getArray(String key, JsonElement element) {
        JsonElement value = getElement(key, element);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : null;
    }

    public static JsonArray getJsonArray(String key, JsonElement element) {
        return getArray(key, element);
    }

    public static String getString(JsonElement element, String key, String defaultValue) {
        JsonElement value = getElement(key, element);
        if (value == null) {
            return defaultValue;
        }
        // Primitives come back as their text, so 5 gives "5" and true gives "true". An object or
        // array comes back as its JSON text.
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** The string under the first of the keys that is present, else defaultValue. */
    public static String getString(JsonElement element, String defaultValue, String firstKey, String... otherKeys) {
        // The first present key wins even when its value is an empty string, since only null moves
        // on to the other keys.
        String first = getString(element, firstKey, (String) null);
        if (first != null) {
            return first;
        }
        return getFirstString(element, defaultValue, otherKeys);
    }

    public static String getFirstString(JsonElement element, String defaultValue, String... keys) {
        for (String key : keys) {
            String value = getString(element, key, null);
            if (value != null) {
                return value;
            }
        }
        return defaultValue;
    }

    public static String getStringFromKeys(JsonElement element, String defaultValue, String... keys) {
        return getFirstString(element, defaultValue, keys);
    }

    public static int getInt(JsonElement element, String key, int defaultValue) {
        // number() accepts JSON numbers and numeric strings, and intValue then truncates: 3.9 and
        // "3.9" both give 3. Text such as "abc" gives the default.
        Number number = number(getElement(key, element));
        return number != null ? number.intValue() : defaultValue;
    }

    /** The int under the first of keys that holds a number, else defaultValue. */
    public static int getInt(JsonElement element, int defaultValue, String... keys) {
        // Unlike the string variants, a key that is present but not numeric is passed over and the
        // next key is tried.
        for (String key : keys) {
            Number number = number(getElement(key, element));
            if (number != null) {
                return number.intValue();
            }
        }
        return defaultValue;
    }

    public static int getFirstInt(JsonElement element, int defaultValue, String... keys) {
        return getInt(element, defaultValue, keys);
    }

    public static int getIntFromKeys(JsonElement element, int defaultValue, String... keys) {
        return getInt(element, defaultValue, keys);
    }

    public static int optInt(JsonElement element, String key, int defaultValue) {
        return getInt(element, key, defaultValue);
    }

    public static long getLong(JsonElement element, String key, long defaultValue) {
        Number number = number(getElement(key, element));
        return number != null ? number.longValue() : defaultValue;
    }

    /** True only for a JSON true or the string "true" (any case). */
    public static boolean getBoolean(JsonElement element, String key) {
        JsonElement value = getElement(key, element);
        if (value == null || !value.isJsonPrimitive()) {
            return false;
        }
        JsonPrimitive primitive = value.getAsJsonPrimitive();
        // Any other primitive gives false: the number 1 and the string "yes" both give false,
        // while "TRUE" gives true.
        return primitive.isBoolean() ? primitive.getAsBoolean() : "true".equalsIgnoreCase(primitive.getAsString());
    }

    /** A JSON array of the items: JSON values as they are, numbers, booleans and text as primitives. */
    public static JsonArray toJsonArray(Iterable<?> items) {
        JsonArray array = new JsonArray();
        if (items == null) {
            return array;
        }
        for (Object item : items) {
            if (item == null) {
                // Null items become JSON null, so positions in the array are kept.
                array.add(JsonNull.INSTANCE);
            } else if (item instanceof JsonElement) {
                array.add((JsonElement) item);
            } else if (item instanceof Number) {
                array.add((Number) item);
            } else if (item instanceof Boolean) {
                array.add((Boolean) item);
            } else {
                // Anything else, such as an enum or a character, is added as its toString text.
                array.add(item.toString());
            }
        }
        return array;
    }

    /** Removes JSON null members, at every depth, so that they read as absent. */
    public static void normalize(JsonObject object) {
        if (object == null) {
            return;
        }
        // Keys are collected first and removed after the loop, because removing members while
        // iterating the entry set would disturb the iteration.
        ArrayList<String> nulls = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            JsonElement value = entry.getValue();
            if (value == null || value.isJsonNull()) {
                nulls.add(entry.getKey());
            } else if (value.isJsonObject()) {
                normalize(value.getAsJsonObject());
            } else if (value.isJsonArray()) {
                // Only object elements of an array are descended into, and null elements stay. So
                // {"a":null,"b":{"c":null},"d":[null,{"e":null}]} becomes {"b":{},"d":[null,{}]}.
                for (JsonElement item : value.getAsJsonArray()) {
                    if (item.isJsonObject()) {
                        normalize(item.getAsJsonObject());
                    }
                }
            }
        }
        for (String key : nulls) {
            object.remove(key);
        }
    }

    private static Number number(JsonElement value) {
        if (value == null || !value.isJsonPrimitive()) {
            return null;
        }
        JsonPrimitive primitive = value.getAsJsonPrimitive();
        if (primitive.isNumber()) {
            return primitive.getAsNumber();
        }
        if (primitive.isString()) {
            try {
                // Surrounding whitespace is trimmed. A dot selects Double, otherwise Long, so
                // "1e5" fails Long parsing and gives null.
                String text = primitive.getAsString().trim();
                // The casts to Number stop the conditional from promoting both branches to double.
                // Without them every Long would become a Double, and getLong would lose exactness
                // above 2^53.
                return text.indexOf('.') >= 0 ? (Number) Double.valueOf(text) : (Number) Long.valueOf(text);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
