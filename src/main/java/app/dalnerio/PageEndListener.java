/*
 * Completes a page when its XML element ends during SAX parsing. It moves the accumulated link
 * rectangles, media items and article regions from shared builders into the current Page. It then
 * appends that page to the parse state's page list. Each builder is emptied or nulled so the next
 * page starts fresh.
 */
package app.dalnerio;

import android.sax.EndElementListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import app.access.ErrorCallback;

import app.reader2.Link2.LinkBuilder;
import app.reader2.MediaItem;
import app.reader2.MediaItem.MediaObjectBuilder;


public final class PageEndListener implements EndElementListener {
    public final ParseState parseState;
    public final LinkBuilder sectionRef;
    public final boolean embedded;
    public final ErrorCallback contentRef;
    public final app.xml.ParseState textHolder;

    public PageEndListener(ParseState parseState, LinkBuilder sectionRef, boolean embedded, ErrorCallback contentRef, app.xml.ParseState textHolder) {
        this.parseState = parseState;
        this.sectionRef = sectionRef;
        this.embedded = embedded;
        this.contentRef = contentRef;
        this.textHolder = textHolder;
    }

    @Override
    public void end() {
        ParseState state = this.parseState;
        // The rectangles are copied before the clear, so the page keeps its links after the shared
        // list is reused.
        state.currentPage.links = new ArrayList(this.sectionRef.rects);
        this.sectionRef.rects.clear();
        // Embedded pages skip media collection, which leaves any gathered media items in the
        // builder.
        if (!this.embedded) {
            if ((((MediaObjectBuilder)this.contentRef.value).items != null) && (((MediaObjectBuilder)this.contentRef.value).items.size() > 0)) {
                state.currentPage.mediaItems = ((MediaObjectBuilder)this.contentRef.value).items;
                if (state.items == null) {
                    state.items = new LinkedList();
                }
                Iterator iterator = ((MediaObjectBuilder)this.contentRef.value).items.iterator();
                MediaItem sectionref;
                while (iterator.hasNext())
                {
                    sectionref = (MediaItem)iterator.next();
                    // Each media item is stamped with this page's number before it joins the flat
                    // items list that spans all pages.
                    sectionref.pageNumber = state.currentPage.pageNumber;
                    state.items.add(sectionref);
                }
                ((MediaObjectBuilder)this.contentRef.value).items = null;
            }
        }

        state.currentPage.regions = this.textHolder.articles;
        this.textHolder.articles = null;
        // The list is created on the first page that ends.
        if (state.pages == null) {
            state.pages = new ArrayList();
        }
        state.pages.add(state.currentPage);
    }
}
