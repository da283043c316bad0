/*
 * Gives the current article a parent ArticleRef from the element's AID, which TextContentListener
 * kind 0 later fills with a layout; a missing AID throws NullPointerException, a malformed one
 * IllegalArgumentException.
 */
package app.xml;

import android.sax.StartElementListener;

import app.reader2.ArticleRef;

import java.util.UUID;

import org.xml.sax.Attributes;

public final class ArticleSecondaryIdListener implements StartElementListener {

    public final ParseState context;

    public ArticleSecondaryIdListener(ParseState context) {
        this.context = context;
    }

    @Override
    public void start(Attributes attributes) {

        context.articleInfo.parent = new ArticleRef(context.articleInfo, UUID.fromString(attributes.getValue("AID")));
    }
}
