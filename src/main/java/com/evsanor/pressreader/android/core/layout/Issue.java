package com.evsanor.pressreader.android.core.layout;

import android.sax.Element;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.evsanor.pressreader.android.core.MyLibraryItem;

import org.xml.sax.Attributes;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The page layout of a library issue: its pages with their articles and links, read from
 * layout.xml in the issue's layout archive, or the pages saved in the database.
 */
public class Issue {
	private final MyLibraryItem mItem;
	private List<Page> mPages;
	private final LinkedHashMap<UUID, Article> mArticles = new LinkedHashMap<UUID, Article>();
	private String mId;
	private String mLanguageCode;
	private int mVersion;

	private Issue(MyLibraryItem item) {
		mItem = item;
	}

	public MyLibraryItem getMyLibraryItem() {
		return mItem;
	}

	public List<Page> getPages() {
		return mPages;
	}

	/**
	 * Like getPages; with reload, an issue that has no pages yet reads the pages saved in the
	 * database first.
	 */
	public List<Page> getPages(boolean reload) {
		if (reload && (mPages == null || mPages.isEmpty())) {
			List<Page> stored = Page.loadFromDb(this);
			if (stored != null) {
				mPages = stored;
			}
		}
		return mPages;
	}

	/** The page with that number (1-based), or null outside the issue. */
	public Page getPage(int number) {
		return mPages != null && number >= 1 && number <= mPages.size() ? mPages.get(number - 1) : null;
	}

	public boolean isRightToLeft() {
		return mItem.isRightToLeft();
	}

	public File getLayoutFile() {
		return mItem.getLayoutFile();
	}

	/** The id of the layout (issue id when the layout names none). */
	public String getId() {
		return mId != null ? mId : mItem.getIssueId();
	}

	public String getTitle() {
		return mItem.getTitle();
	}

	public Date getDate() {
		return mItem.getIssueDate();
	}

	public String getLanguageCode() {
		return mLanguageCode != null ? mLanguageCode : mItem.getLanguage();
	}

	public int getVersion() {
		return mVersion;
	}

	public void addArticle(Article article) {
		mArticles.put(article.getArticleUID(), article);
	}

	public Article getArticle(UUID id) {
		return mArticles.get(id);
	}

	public boolean containsArticles() {
		return !mArticles.isEmpty();
	}

	/** Every article of the issue, in reading (parse) order. */
	public Collection<Article> getFlatArticles() {
		return mArticles.values();
	}

	/**
	 * Parses layout.xml of the layout archive when the item has a layout; otherwise, or when the
	 * archive has no pages, the pages saved in the database are used. Null when neither gives
	 * pages.
	 */
	public static Issue load(MyLibraryItem item) {
		final Issue issue = new Issue(item);
		if (item.hasLayout() && item.getLayoutFile().exists()) {
			RootElement root = new RootElement("issue");
			root.setStartElementListener(new StartElementListener() {
				@Override
				public void start(Attributes attributes) {
					issue.mId = attributes.getValue("ID");
					issue.mLanguageCode = attributes.getValue("language");
					String version = attributes.getValue("version");
					try {
						issue.mVersion = version == null ? 0 : Integer.parseInt(version);
					} catch (NumberFormatException e) {
						issue.mVersion = 0;
					}
				}
			});
			Page.Loader pages = new Page.Loader(issue, root.getChild("page"));
			ZipFile zipFile = null;
			try {
				zipFile = new ZipFile(item.getLayoutFile());
				ZipEntry entry = zipFile.getEntry("layout.xml");
				if (entry != null) {
					InputStream in = zipFile.getInputStream(entry);
					try {
						Xml.parse(new InputStreamReader(in, "UTF-8"), root.getContentHandler());
					} finally {
						in.close();
					}
					issue.mPages = pages.getPages();
				}
			} catch (Exception e) {
				e.printStackTrace();
				issue.mArticles.clear();
			} finally {
				if (zipFile != null) {
					try {
						zipFile.close();
					} catch (Exception ignored) {
					}
				}
			}
		}
		if (issue.mPages == null || issue.mPages.isEmpty()) {
			issue.mPages = Page.loadFromDb(issue);
		}
		return issue.mPages == null || issue.mPages.isEmpty() ? null : issue;
	}

	/**
	 * A loader for the Pages element of a license response (namespace uri); its pages are saved
	 * to the database when the element ends.
	 */
	public static Page.LoaderFromLicenseXml getPagesLoaderFromLicenseXml(MyLibraryItem item, String uri, Element element) {
		return new Page.LoaderFromLicenseXml(new Issue(item), uri, element);
	}
}
