/*
 * Opens a new Page when a page element starts, filling it from the element's attributes and
 * linking it to the issue layout. The page becomes the parse state's current page for
 * PageEndListener. It is also stored in the holder's publicationInfo.
 */
package app.dalnerio;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

import app.reader2.IntRect;
import app.reader2.IssueLayout;
import app.reader2.Page;


public final class PageStartListener implements StartElementListener {
    public final ParseState parseState;
    public final IssueLayout parentSource;
    public final app.xml.ParseState pageHolder;

    public PageStartListener(ParseState parseState, IssueLayout parentSource, app.xml.ParseState pageHolder) {
        this.parseState = parseState;
        this.parentSource = parentSource;
        this.pageHolder = pageHolder;
    }

    @Override
    public void start(Attributes attributes) {
        ParseState state = this.parseState;
        state.currentPage = new Page();
        this.parseState.currentPage.issue = this.parentSource;
        String temp = attributes.getValue("number");
        // Integer.parseInt throws NumberFormatException when number is missing or is not an
        // integer.
        state.currentPage.pageNumber = Integer.parseInt(temp);
        state.currentPage.pageLabel = attributes.getValue("name");
        state.currentPage.sectionName = attributes.getValue("section");
        state.currentPage.bounds = IntRect.parse(attributes.getValue("rect"));
        temp = attributes.getValue("zoom_scales");
        // zoom_scales is a comma-separated integer list; for example "100,200" gives spreads {100,
        // 200}. A missing attribute throws NullPointerException here.
        String[] scales = temp.split(",");

        state.currentPage.spreads = new int[scales.length];

        for(int i = 0; i < scales.length; i++) {
            state.currentPage.spreads[i] = Integer.parseInt(scales[i]);
        }
        pageHolder.publicationInfo = state.currentPage;
    }
}
