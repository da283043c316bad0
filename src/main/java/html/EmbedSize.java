package html;

import kotlin.text.Regex;

/**
 * The size attributes of an embed's HTML (ArticleDetailsView's web embeds): a match is the whole
 * attribute with its leading space, e.g. ` width="560"` or ` width="100%"`, so the view can put its
 * own value in its place.
 */
public final class EmbedSize {
    public static final Regex WIDTH_REGEX = new Regex("\\swidth=[\"']?\\d+%?[\"']?");
    public static final Regex HEIGHT_REGEX = new Regex("\\sheight=[\"']?\\d+%?[\"']?");

    private EmbedSize() {
    }

    /** Both a width and a height are given in the HTML. */
    public static boolean hasFixedSize(String data) {
        return data != null && WIDTH_REGEX.containsMatchIn(data) && HEIGHT_REGEX.containsMatchIn(data);
    }
}
