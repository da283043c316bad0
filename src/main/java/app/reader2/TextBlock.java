/*
 * Text block read from JSON. A primitive becomes plain text; an object supplies the text, a role
 * that sets kind, and a list of markups that can change kind again. Markup and Formatting decode
 * each span and map integer codes to formats. TextHolder registers SAX listeners so that a text
 * child's content ends up in its block.
 */
package app.reader2;

import android.sax.Element;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import app.auth.AccountStatusStartListener;
import json.JsonHelper;
/**
 * Text block. Can contain either a text string of children blocks
 */
public final class TextBlock {

    /**
     * Counted by isEmpty, so a block with children is not empty even without text.
     */
    public final ArrayList children = new ArrayList();
    /**
     * Set by the JSON constructor: 0 plain, 1 annotation or quote, 2 title or paratitle, 3 HTML.
     */
    public int kind = 0;
    public final ArrayList<Markup> markups = new ArrayList<>();
    public String text;

    public TextBlock(final String text) {
        this.text = text;
    }

    public TextBlock() {
    }

    public TextBlock(final JsonElement element) {
        // A JSON null or array leaves text null and kind 0.
        if (element.isJsonPrimitive()) {
            text = element.getAsString();
        } else if (element.isJsonObject()) {
            JsonObject jsonObject = element.getAsJsonObject();
            text = JsonHelper.getFirstString(jsonObject, "", "Text", "text");

            String role = JsonHelper.getFirstString(jsonObject, null, "Role", "type");
            // Markups are read only when a Role or type is present; an object without one yields
            // its text alone.
            if (role != null) {
                if ("annotation".equals(role)) {
                    kind = 1;
                } else if ("title".equals(role) || "paratitle".equals(role)) {
                    kind = 2;
                }
                JsonArray array = null;
                // The lowercase key is tried first, and the first array found is used.
                for (String key : new String[] { "markups", "Markups" }) {
                    array = JsonHelper.getArray(key, jsonObject);
                    if (array != null) {
                        break;
                    }
                }
                if (array != null) {
                    for (JsonElement elementMarkup : array) {
                        if (elementMarkup.isJsonObject()) {
                            Markup markup = new Markup(elementMarkup);
                            Formatting formatting = markup.formatting;
                            // && binds tighter than ||, so bold, italic, link, uppercase and
                            // lowercase spans are kept only when end > start, while undefined,
                            // quote and HTML markups are always kept. For example, BOLD 5..5 is
                            // dropped but QUOTE 5..5 is kept.
                            if (formatting != Formatting.BOLD
                                    && formatting != Formatting.ITALIC
                                    && formatting != Formatting.LINK
                                    && formatting != Formatting.UPPERCASE
                                    && formatting != Formatting.LOWERCASE
                                    || markup.end > markup.start) {
                                markups.add(markup);
                                // Quote and HTML markups override the kind set by the role; when
                                // several appear, the last one processed decides.
                                if (formatting == Formatting.QUOTE) {
                                    kind = 1;
                                } else if (formatting == Formatting.HTML) {
                                    kind = 3;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the html of the first HTML markup, or null when there is none or that markup had no
     * attributes object.
     */
    public final String getHtml() {
        Markup htmlMarkup = null;
        for (Markup markup : markups) {
            if (markup.formatting == Formatting.HTML) {
                htmlMarkup = markup;
                break;
            }
        }
        return htmlMarkup == null ? null : htmlMarkup.html;
    }

    public final boolean isEmpty() {
        return TextUtils.isEmpty(text) && children.size() == 0;
    }

    public String toString() {
        return text;
    }

    /**
     * Text markup. Its type is a <code>Formatting</code> value
     */
    public static final class Markup {

        public final int start;
        public final int end;
        public final Formatting formatting;
        public final String href;
        public final String html;

        /**
         * A missing start or end defaults to 0, and an unknown formatting code maps to UNDEFINED.
         * When attributes exist but lack href or html, those become empty strings; with no
         * attributes at all they are null.
         */
        public Markup(final JsonElement element) {
            start = JsonHelper.getInt(element, "start", 0);
            end = JsonHelper.getInt(element, "end", 0);
            formatting = Formatting.valueOf(JsonHelper.getInt(element, "formatting", 0));
            JsonObject elementAttr = JsonHelper.getObject("attributes", element);
            if (elementAttr != null) {
                href = JsonHelper.getString(elementAttr, "href", "");
                html = JsonHelper.getString(elementAttr, "html", "");
                JsonHelper.getInt(elementAttr, "width", 0);
                JsonHelper.getInt(elementAttr, "height", 0);
            } else {
                href = null;
                html = null;
            }
        }
    }

    public enum Formatting {

        UNDEFINED(0),

        BOLD(1),
        ITALIC(2),
        LINK(3),
        QUOTE(4),
        UPPERCASE(5),
        LOWERCASE(6),
        HTML(7);

        public final int value;

        Formatting(final int value) {
            this.value = value;
        }

        /**
         * Linear search by code; for example, 4 gives QUOTE, and 9, which matches nothing, gives
         * UNDEFINED.
         */
        public static Formatting valueOf(final int value) {
            Formatting[] values = Formatting.values();
            Formatting formatting = UNDEFINED;
            for (final Formatting f : values) {
                if (f.value == value) {
                    formatting = f;
                    break;
                }
            }
            return formatting;
        }
    }

    public static final class TextHolder {
        public TextBlock text;

        /**
         * TextEndListener2 writes into text.text, so text must already be set when the text child
         * ends; in SAX order the root's start listener fires before any child's end listener.
         */
        public TextHolder(Element root) {
            root.setStartElementListener(new AccountStatusStartListener(1,
                    this));
            Element rect = root.getChild("text");
            rect.setEndTextElementListener(new TextEndListener2(0, this));
            rect = root.getChild("rect");
            rect.setEndTextElementListener(new TextListener(1, this));
        }

        /**
         * Returns null both when text is missing and when it has neither text nor children.
         */
        public final TextBlock getNonEmptyText() {
            TextBlock result = text;
            if (result != null && result.isEmpty()) {
                result = null;
            }

            return result;
        }

    }
}
