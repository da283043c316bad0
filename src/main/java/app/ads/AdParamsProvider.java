package app.ads;

import app.access.UrlBuilder;
import app.di4.AppContainer;
import app.model2.ArticleSummary;
import app.reader2.Article;
import app.reader2.Issue;
import app.reader2.Page;
import app.remote.ImageUrlFetcher;

import com.evsanor.pressreader.android.core.Service;

/**
 * Provides a base URL and request parameters taken from the article in the summary.
 */
public final class AdParamsProvider implements UrlBuilder.UrlParametersProvider {

  public final ArticleSummary source;

  public AdParamsProvider(ArticleSummary source) {
    this.source = source;
  }

  @Override
  public final String getUrl() {
    Service nspapr = AppContainer.instance().getServiceManager().getCurrentService();
    // With no current service there is no base URL, and null is returned.
    if (nspapr != null) {
      return (String) ImageUrlFetcher.fetchThumbnailUrls(nspapr).blockingGet();
    }
    return null;
  }

  @Override
  public final UrlBuilder.Parameters getParameters() {
    Issue issue = source.getArticle().issue;
    Article article = source.getArticle();
    Page page = article.page;
    Issue dateIssue = article.issue;
    Issue countIssue = article.issue;
    // All three issue values come from article.issue. A missing issue or page gives null for the
    // parameters taken from it. The height is always 550; width and ticket are left out.
    return new UrlBuilder.Parameters(issue != null ? issue.getCid() : null,
        page != null ? Integer.valueOf(page.pageNumber) : null, null,
        dateIssue != null ? dateIssue.getDateString() : null,
        countIssue != null ? Integer.valueOf(countIssue.getPageCount()) : null, null, null,
        Integer.valueOf(550), null);
  }
}
