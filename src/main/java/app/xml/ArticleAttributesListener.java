/*
 * Starts a new article when an article element opens. It creates an Article and makes it the
 * current article in the shared ParseState, so listeners for nested elements fill it in. It then
 * links it to the issue layout and the current page. Identity and titles come from the element's
 * attributes, and language and section from the issue and the page. Finally the article is indexed
 * by its aid in the layout and set as the ArticleParser's source.
 */
package app.xml;

import android.sax.StartElementListener;

import app.reader2.Article;
import app.reader2.Article2.ArticleParser;
import app.reader2.IssueLayout;

import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;

import java.text.NumberFormat;
import java.util.Locale;

import org.xml.sax.Attributes;

public final class ArticleAttributesListener implements StartElementListener {

    public final ParseState context;
    public final IssueLayout publication;
    public final ArticleParser articleBuilder;

    public ArticleAttributesListener(ParseState context, IssueLayout publication, ArticleParser articleBuilder) {
        this.context = context;
        this.publication = publication;
        this.articleBuilder = articleBuilder;
    }

    @Override
    public void start(Attributes attributes) {

        ParseState context = this.context;
        IssueLayout publication = this.publication;

        Article article = new Article();
        context.articleInfo = article;
        article.issueLayout = publication;
        article.page = context.publicationInfo;

        context.articleInfo.aid = attributes.getValue("AID");
        context.articleInfo.headline = attributes.getValue("region-id");
        context.articleInfo.displayTitle = attributes.getValue("article-key");
        context.articleInfo.issue = publication.getIssue().getIssueInfo();
        // The articles are in their issue's language (the text view translates from it).
        context.articleInfo.language = context.articleInfo.originalLanguage = publication.getIssue().getLanguage();
        // Needs the current page set beforehand, otherwise reading its sectionName throws
        // NullPointerException.
        context.articleInfo.setSection(new HomeFeedSection(context.publicationInfo.sectionName));

        String rate = attributes.getValue("article-rate");
        if (rate != null && rate.length() > 0) {
            try {
                // rates are written with a '.' decimal separator
                context.articleInfo.rate = NumberFormat.getInstance(Locale.CANADA).parse(rate).doubleValue();
            } catch (Exception e) {
                logging.Logger.e(e);
            }
        }

        publication.articlesByUuid.put(String.valueOf(context.articleInfo.aid), context.articleInfo);

        this.articleBuilder.source = context.articleInfo;
    }
}
