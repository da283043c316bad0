package strings;

/** Joins the parts of a request path in order, with nothing between them; a null part is written as "null". */
public final class PathBuilder {
    private PathBuilder() {
    }

    public static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
