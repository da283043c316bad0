/*
 * Completes the current article when its element closes. Text gathered by six TextHolder instances
 * and the items gathered by the ArticleParser are moved into the article, and each source is reset
 * to null so the next article starts empty. Missing pieces get defaults, the issue's display title
 * is copied onto the article, and the article is appended to the ParseState list.
 */
package app.xml;

import android.sax.EndElementListener;

import app.reader2.Article;
import app.reader2.Article2.ArticleParser;
import app.reader2.IssueLayout;
import app.reader2.TextBlock;
import app.reader2.TextBlock.TextHolder;

import java.util.ArrayList;

public final class ArticleEndListener implements EndElementListener {

    public final ParseState context;
    public final TextHolder sectionsBuilder;
    public final TextHolder pagesBuilder;
    public final TextHolder imagesBuilder;
    public final TextHolder linksBuilder;
    public final TextHolder notesBuilder;
    public final TextHolder tagsBuilder;
    public final ArticleParser articleBuilder;
    public final IssueLayout publication;

    public ArticleEndListener(ParseState context, TextHolder sectionsBuilder, TextHolder pagesBuilder,
                              TextHolder imagesBuilder, TextHolder linksBuilder,
                              TextHolder notesBuilder, TextHolder tagsBuilder,
                              ArticleParser articleBuilder, IssueLayout publication) {
        this.context = context;
        this.sectionsBuilder = sectionsBuilder;
        this.pagesBuilder = pagesBuilder;
        this.imagesBuilder = imagesBuilder;
        this.linksBuilder = linksBuilder;
        this.notesBuilder = notesBuilder;
        this.tagsBuilder = tagsBuilder;
        this.articleBuilder = articleBuilder;
        this.publication = publication;
    }

    @Override
    public void end() {

        // Expects the start listener to have set context.articleInfo; otherwise the first field
        // write throws NullPointerException.
        ParseState context = this.context;
        Article articleInfo = context.articleInfo;

        articleInfo.caption = sectionsBuilder.getNonEmptyText();
        sectionsBuilder.text = null;

        articleInfo.summary = pagesBuilder.getNonEmptyText();
        pagesBuilder.text = null;

        articleInfo.body = imagesBuilder.getNonEmptyText();
        imagesBuilder.text = null;

        articleInfo.thumbnail = linksBuilder.getNonEmptyText();
        linksBuilder.text = null;

        // The notes text is read but not kept; clearing it still keeps it out of the next article.
        notesBuilder.getNonEmptyText();
        notesBuilder.text = null;

        articleInfo.previewImage = tagsBuilder.getNonEmptyText();
        tagsBuilder.text = null;

        articleInfo.linked = articleBuilder.items;
        articleBuilder.items = null;

        // The list is created when the first article completes.
        if (context.articles == null) {
            context.articles = new ArrayList();
        }

        // A null caption is replaced by an empty TextBlock, so the field is never null afterwards.
        if (articleInfo.caption == null) {
            articleInfo.caption = new TextBlock();
        }

        // The display title is computed once per issue and reused by every later article.
        if (publication.getIssue().displayTitle == null) {
            publication.getIssue().updateDisplayTitle();
        }

        articleInfo.publicationTitle = publication.getIssue().displayTitle;
        articleInfo.publicationDisplayTitle = publication.getIssue().displayTitle;

        context.articles.add(articleInfo);
    }
}
