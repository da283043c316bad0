/*
 * Issue layout for a document that has no articles or page sets. Every article or page-set query
 * returns false, zero, a new empty list or null, while getIssue and isRightToLeft defer to the
 * wrapped LibraryDocument. Each call builds a fresh list, so a caller that modifies a result does
 * not affect later calls.
 */
package app.document;

import app.library.MyLibraryItem;

import app.reader2.Article;
import app.reader2.IssueLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.pagesets.IssueGroup;

public final class EmptyArticleProvider extends IssueLayout {
    public final LibraryDocument item;

    public EmptyArticleProvider(LibraryDocument libraryDocument) {
        this.item = libraryDocument;
    }

    @Override
    public final boolean getHasArticles() {
        return false;
    }

    @Override
    public final boolean hasArticlesCompat() {
        return false;
    }

    @Override
    public final int getArticleCount() {
        return 0;
    }

    @Override
    public final ArrayList getArticleKeys() {
        return new ArrayList();
    }

    @Override
    public final List<Article> getArticlesList() {
        return new ArrayList<>();
    }

    @Override
    public final List<Article> initArticles() {
        return new ArrayList<>();
    }

    @Override
    public final List<String> getArticleKeyPage(int i) {
        return new ArrayList<>();
    }

    @Override
    public final MyLibraryItem getIssue() {
        return item;
    }

    @Override
    public final IssueGroup findPageSet(Set<Integer> set) {
        // Returns null for any set of pages, so callers must handle a missing page set.
        return null;
    }

    @Override
    public final List<IssueGroup> getPageSets() {
        return new ArrayList<>();
    }

    @Override
    public final boolean isRightToLeft() {
        return item.isRightToLeft();
    }
}
