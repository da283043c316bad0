/*
 * Gives the current article a child ArticleRef built from the element's AID; UUID.fromString
 * throws NullPointerException if AID is absent and IllegalArgumentException if it is malformed.
 */
package app.xml;

import android.sax.StartElementListener;

import app.reader2.ArticleRef;

import java.util.UUID;

import org.xml.sax.Attributes;

public final class ArticleIdListener implements StartElementListener {

    public final ParseState context;

    public ArticleIdListener(ParseState context) {
        this.context = context;
    }

    @Override
    public void start(Attributes attributes) {
        context.articleInfo.child = new ArticleRef(context.articleInfo, UUID.fromString(attributes.getValue("AID")));
    }
}
