package com.evsanor.pressreader.android.core.layout;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import com.evsanor.pressreader.android.core.MyLibraryItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The layout of one downloaded library issue: its pages, in page-number order, with their articles
 * and links, and the articles by id. Built by load from the "layout.xml" entry of the issue's
 * layout archive; without a layout the pages come from the page rows the license response stored.
 */
public class Issue {
	private static final String LAYOUT_ENTRY = "layout.xml";

	private final MyLibraryItem mItem;
	private List<Page> mPages;
	/** Articles in the order the layout lists them, keyed by article id. */
	private final Map<UUID, Article> mArticles = new LinkedHashMap<UUID, Article>();

	private Issue(MyLibraryItem item) {
		mItem = item;
	}

	/**
	 * Reads the item's layout archive. An item without a layout, or whose archive has no layout
	 * entry, gets the pages stored in the database, with no articles or links; a parse failure
	 * keeps what was read before it. Never returns null for a non-null item.
	 */
	public static Issue load(MyLibraryItem item) {
		if (item == null) {
			return null;
		}
		Issue issue = new Issue(item);
		File layoutFile = item.getLayoutFile();
		if (item.hasLayout() && layoutFile.exists()) {
			RootElement root = new RootElement("issue");
			Page.Loader pages = new Page.Loader(issue, root.getChild("page"));
			ZipFile zipFile = null;
			InputStream in = null;
			try {
				zipFile = new ZipFile(layoutFile);
				ZipEntry entry = zipFile.getEntry(LAYOUT_ENTRY);
				if (entry != null) {
					in = zipFile.getInputStream(entry);
					Xml.parse(new InputStreamReader(in, "UTF-8"), root.getContentHandler());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
				if (zipFile != null) {
					try {
						zipFile.close();
					} catch (IOException e) {
					}
				}
			}
			issue.mPages = pages.getPages();
		}
		if (issue.mPages == null) {
			issue.mPages = Page.loadFromDb(issue);
		}
		return issue;
	}

	/**
	 * A loader that stores the pages listed in a license response (the Pages element of its
	 * DocumentInfo) as the item's page rows, once that element ends.
	 */
	public static Page.LoaderFromLicenseXml getPagesLoaderFromLicenseXml(MyLibraryItem item, String uri, Element pagesElement) {
		return new Page.LoaderFromLicenseXml(new Issue(item), uri, pagesElement);
	}

	public MyLibraryItem getMyLibraryItem() {
		return mItem;
	}

	/** The pages in page-number order (page n at index n - 1); empty when none are known. */
	public List<Page> getPages() {
		if (mPages == null) {
			return Collections.emptyList();
		}
		return mPages;
	}

	/**
	 * Like getPages; with reload, an issue that has no pages yet reads the page rows from the
	 * database first.
	 */
	public List<Page> getPages(boolean reload) {
		if (reload && (mPages == null || mPages.isEmpty())) {
			List<Page> stored = Page.loadFromDb(this);
			if (stored != null) {
				mPages = stored;
			}
		}
		return getPages();
	}

	/** The page with that number (1-based), or null outside the issue. */
	public Page getPage(int number) {
		List<Page> pages = getPages();
		return number >= 1 && number <= pages.size() ? pages.get(number - 1) : null;
	}

	/** Called by Article.Loader as each article starts; a later article with the same id wins. */
	public void addArticle(Article article) {
		mArticles.put(article.getArticleUID(), article);
	}

	public Article getArticle(UUID articleId) {
		return articleId == null ? null : mArticles.get(articleId);
	}

	public boolean containsArticles() {
		return !mArticles.isEmpty();
	}

	/** Every article of the issue, page by page, in the order each page lists them. */
	public List<Article> getFlatArticles() {
		List<Article> result = new ArrayList<Article>();
		for (Page page : getPages()) {
			List<Article> articles = page.getArticles();
			if (articles != null) {
				result.addAll(articles);
			}
		}
		return result;
	}

	public boolean isRightToLeft() {
		return mItem.isRightToLeft();
	}

	/** The issue id of the item (cid and date), which names the issue's cache files. */
	public String getId() {
		return mItem.getIssueId();
	}

	public String getTitle() {
		return mItem.getTitle();
	}

	public Date getDate() {
		return mItem.getIssueDate();
	}

	/** The version of the issue's smart layout. */
	public int getVersion() {
		return mItem.getLayoutVersion();
	}

	public String getLanguageCode() {
		return mItem.getLanguage();
	}

	/** The item's layout archive, which also holds the article texts. */
	public File getLayoutFile() {
		return mItem.getLayoutFile();
	}
}
