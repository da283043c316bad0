/*
 * Gives the current article a new PageRect for the PageNo attribute; a missing or non-integer
 * value throws NumberFormatException.
 */
package app.xml;

import android.sax.StartElementListener;

import app.reader2.PageRect;

import org.xml.sax.Attributes;

public final class PageNumberListener implements StartElementListener {

    public final ParseState context;

    public PageNumberListener(ParseState context) {
        this.context = context;
    }

    @Override
    public void start(Attributes attributes) {
        context.articleInfo.pageRect = new PageRect(Integer.parseInt(attributes.getValue("PageNo")));
    }
}
