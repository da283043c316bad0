/*
 * Models one article of an issue's page layout and builds it from layout XML through android.sax
 * listeners in the nested Loader. The Loader's start listener creates the Article, registers it
 * with the Issue and hands it to the image loader. Child listeners fill in the text file name, the
 * rects and the cross-links, and the end listener collects text blocks and images and appends the
 * Article to the page's list. The text and image getters walk the chain of cross-linked articles
 * from buildLinkedArticlesList and read each article's text from the issue's layout zip, with soft
 * hyphens optional. getPrevArticle and getNextArticle step through the page's articles and then
 * through neighbouring pages of the library item's layout.
 */
package com.evsanor.pressreader.android.core.layout;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.MyLibraryItem;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xml.sax.Attributes;

public class Article {
	/**
	 * Character count used both for the BufferedReader buffers and for the chunk size of the read
	 * loop in getTextLines.
	 */
	private static final int INPUT_BUFFER_SIZE = 1024;

	/**
	 * Parsed from the "article-rate" attribute; it stays 0 when the attribute is missing, empty or
	 * unparsable.
	 */
	private double mRate;
	/**
	 * Position among the articles loaded for one page, taken from Loader.mIdx. getPrevArticle and
	 * getNextArticle use it as an index into getPage().getArticles().
	 */
	private int mIdx;
	private Issue mIssue;
	private Page mPage;
	private UUID mArticleId;
	private String mRegionId;
	private TextBlock mTitle; 
	private TextBlock mSubtitle;
	private TextBlock mCopyright;
	private TextBlock mByline;
	private TextBlock mSubsection;
	private TextBlock mAnnotation;
	private List<LayoutRect> mRects = new ArrayList<LayoutRect>();

	private List<Image> mImages = new ArrayList<Image>();

	private CrossArticleLink mArticleLinkFrom;
	private CrossArticleLink mArticleLinkTo;
	private CrossPageLink mPageLinkTo;

    /**
     * Name of the zip entry in the issue's layout file that holds this article's plain text; null
     * or empty means no text. Hyphenation offsets live in the entry of the same name plus ".h".
     */
    private String mTextFileName;

    private int mVoteUser;
    private int mVoteLikeCount;
    private int mVoteHateCount;

	/**
	 * Instances are only created by Loader.
	 */
	private Article() {
	}

	public int getIdx() {
		return mIdx;
	}

	public Issue getIssue() {
		return mIssue;
	}

	public Page getPage() {
		return mPage;
	}

	public String getArticleId() {
		return mArticleId.toString();
	}

	public UUID getArticleUID() {
		return mArticleId;
	}
	
	public String getRegionId() {
		return mRegionId;
	}

	public TextBlock getTitle() {
		return mTitle;
	}

	public TextBlock getSubtitle() {
		return mSubtitle;
	}

	public TextBlock getCopyright() {
		return mCopyright;
	}

	public TextBlock getByline() {
		return mByline;
	}

	public TextBlock getSubsection() {
		return mSubsection;
	}

	public TextBlock getAnnotation() {
		return mAnnotation;
	}

	public CrossArticleLink getArticleLinkFrom() {
		return mArticleLinkFrom;
	}

	public CrossArticleLink getArticleLinkTo() {
		return mArticleLinkTo;
	}

	public CrossPageLink getPageLinkTo() {
		return mPageLinkTo;
	}

	public List<String> getTextLines() throws IOException {
		return getTextLines(true, false);
	}

	public double getRate() {
		return mRate;
	}

	/**
	 * Opens the issue's layout file just for this call and closes it in finally, swallowing close
	 * errors so they cannot hide the result or the original exception. To reuse one open archive
	 * for many articles, call the ZipFile overload instead.
	 */
	public List<String> getTextLines(boolean followLinkedArticles, boolean hyphenate) throws IOException {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(mIssue.getLayoutFile());
			return getTextLines(zipFile, followLinkedArticles, hyphenate);
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Concatenates the lines of every article in buildLinkedArticlesList order, so earlier parts
	 * of a continued story come first. Articles with no text file name are skipped. The zip is not
	 * closed here; the caller owns it.
	 */
	public List<String> getTextLines(ZipFile zipFile, boolean followLinkedArticles, boolean hyphenate)
			throws IOException {
		List<String> result = new ArrayList<String>();
		for (Article article : buildLinkedArticlesList(followLinkedArticles)) {
			if (article.mTextFileName != null && article.mTextFileName.length() != 0) {
				BufferedReader reader = null;
				String text;
				try {
					reader = new BufferedReader(new InputStreamReader(
							zipFile.getInputStream(zipFile.getEntry(article.mTextFileName))), INPUT_BUFFER_SIZE);
					char[] cbuffer = new char[INPUT_BUFFER_SIZE];
					StringBuilder builder = new StringBuilder();
					// Reads the whole entry into memory in 1024-char chunks until read returns no
					// characters.
					while (true) {
						int read = reader.read(cbuffer, 0, cbuffer.length);
						if (read > 0) {
							builder.append(cbuffer, 0, read);
						} else {
							break;
						}
					}
					text = builder.toString();
				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException e) {
						}
						reader = null;
					}
				}

				// A missing ".h" entry leaves the text unchanged.
				if (hyphenate) {
					DataInputStream is = null;
					try {
						ZipEntry entry = zipFile.getEntry(article.mTextFileName + ".h");
						if (entry != null) {
							is = new DataInputStream(new BufferedInputStream(zipFile.getInputStream(entry)));
							// Each offset takes two bytes, so an odd trailing byte is ignored. If
							// getSize reports -1 (unknown), end is 0, no offsets are read and the
							// whole text is copied unchanged.
							final int end = (int) (entry.getSize() / 2);
							StringBuilder builder = new StringBuilder();
							int prev = 0;
							for (int i = 0; i < end; i++) {
								// hyphenation positions are stored as little-endian 16-bit offsets
								int next = Short.reverseBytes(is.readShort()) & 0xffff;
								// Offsets that go backwards or lie past the end of the text are
								// skipped, so every original character is kept in order. Example:
								// "example" with offsets 2 and 5 gives "ex", a soft hyphen, "amp",
								// a soft hyphen, then the tail "le". A repeated offset adds
								// another soft hyphen with an empty substring.
								if (next >= prev && next <= text.length()) {
									builder.append(text.substring(prev, next));
									// U+00AD is a soft hyphen, shown only when a line breaks at
									// that point.
									builder.append('\u00ad');
									prev = next;
								}
							}
							// Copies the tail after the last accepted offset. An offset equal to
							// the text length leaves a soft hyphen at the very end.
							if (prev < (text.length())) {
								builder.append(text.substring(prev));
							}
							text = builder.toString();
						}
					} finally {
						if (is != null) {
							try {
								is.close();
							} catch (IOException e) {
							}
						}
					}
				}

				// readLine drops the \n, \r or \r\n terminators and yields no empty line after a
				// trailing terminator. Soft hyphens pass through unchanged.
				try {
					reader = new BufferedReader(new StringReader(text), INPUT_BUFFER_SIZE);
					String line;
					while ((line = reader.readLine()) != null) {
						result.add(line);
					}
				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
		return result;
	}

	public List<LayoutRect> getRects() {
		return mRects;
	}

	public List<Image> getImages() {
		return getImages(true);
	}

	/**
	 * Returns null, not an empty list, when no article in the chain has images, so callers must
	 * check for null.
	 */
	public List<Image> getImages(boolean followLinkedArticles) {
		List<Image> result = new ArrayList<Image>();
		for (Article a : buildLinkedArticlesList(followLinkedArticles)) {
			if (a.mImages != null && a.mImages.size() != 0) {
				for (Image i : a.mImages) {
					result.add(i);
				}
			}
		}
		if (result.size() == 0) {
			result = null;
		}
		return result;
	}

	/**
	 * Builds the ordered chain: predecessors reached through mArticleLinkFrom go in at the front
	 * (earliest first), then this article, then successors reached through mArticleLinkTo. Each
	 * walk stops at a link that resolves to null or at an article already in the list, which
	 * guards against cycles. Article does not override equals, so contains compares identity.
	 * Example: for A→B→C, calling this on B gives [A, B, C].
	 */
	public List<Article> buildLinkedArticlesList(boolean followLinkedArticles) {
		List<Article> result = new ArrayList<Article>();
		result.add(this);

		if (followLinkedArticles) {
			{
				Article a = this;
				while (a.mArticleLinkFrom != null) {
					a = a.mArticleLinkFrom.getArticle();
					if (a != null && !result.contains(a)) {
						result.add(0, a);
					} else {
						break;
					}
				}
			}
			{
				Article a = this;
				while (a.mArticleLinkTo != null) {
					a = a.mArticleLinkTo.getArticle();
					if (a != null && !result.contains(a)) {
						result.add(a);
					} else {
						break;
					}
				}
			}
		}
		return result;
	}

    public int getVoteUser() {
        return mVoteUser;
    }

    public int getVoteLikeCount() {
        return mVoteLikeCount;
    }

    public int getVoteHateCount() {
        return mVoteHateCount;
    }

    /**
     * Replaces all three vote values together, with no range checks.
     */
    public void updateVoteData(int voteUser, int likeCount, int hateCount) {
        mVoteUser = voteUser;
        mVoteLikeCount = likeCount;
        mVoteHateCount = hateCount;
    }

	/**
	 * Page numbers are treated as 1-based. For the first article on a page, getNumber()-2 is the
	 * zero-based index of the preceding page; for page 3 that is index 1, page 2. The backward
	 * scan returns the last article of the nearest earlier page that has articles, or null.
	 */
	public Article getPrevArticle() {
		Article article = null;
		int idx = getIdx() - 1;
		if (idx < 0) {
			// look for the last article on the preceding pages
			int pageIdx = getPage().getNumber() - 2;
			// When the library item has no layout, the method falls through and returns null for a
			// first article.
			if (getIssue().getMyLibraryItem().getLayout() != null) {
				for (; pageIdx >= 0; pageIdx--) {
					Page page = getIssue().getMyLibraryItem().getLayout().getPages().get(pageIdx);
					if (page.getArticles() != null && page.getArticles().size() > 0) {
						return page.getArticles().get(page.getArticles().size() - 1);
					}
				}
				return article;
			}
		} else {
			article = getPage().getArticles().get(idx);
		}
		return article;
	}

	/**
	 * For the last article on a page, getNumber() used as a zero-based index points at the
	 * following page; for page 3 that is index 3, page 4. The scan is bounded by getPagesCount,
	 * not by the size of the layout's page list, and returns null if no later page has articles.
	 */
	public Article getNextArticle() {
		Article article = null;
		int idx = getIdx() + 1;
		if (idx >= getPage().getArticles().size()) {
			// look for the first article on the following pages
			int pageIdx = getPage().getNumber();
			MyLibraryItem myLibraryItem = getIssue().getMyLibraryItem();
			if (myLibraryItem.getLayout() != null) {
				for (; pageIdx < myLibraryItem.getPagesCount(); pageIdx++) {
					Page page = myLibraryItem.getLayout().getPages().get(pageIdx);
					if (page.getArticles() != null && page.getArticles().size() > 0) {
						return page.getArticles().get(0);
					}
				}
				return article;
			}
		} else {
			article = getPage().getArticles().get(idx);
		}
		return article;
	}

	/**
	 * mArticle is the article currently being parsed and is shared by every child listener, so
	 * child elements are handled only inside an article element after its start. Call setPage
	 * before each page's articles and reset between pages, so numbering restarts at 0 and a fresh
	 * list is built.
	 */
	public static class Loader {
		private Article mArticle;
		private List<Article> mArticles = null;
		private int mIdx = 0;
		private Page mPage;
		
		/**
		 * The TextBlock and Image loaders are created once and reused. The end listener takes
		 * their results and resets them, so the next article does not inherit them.
		 */
		public Loader(final Issue issue, Element rootElement) {
			final TextBlock.Loader title = new TextBlock.Loader(rootElement.getChild("title"));
			final TextBlock.Loader subtitle = new TextBlock.Loader(rootElement.getChild("subtitle"));
			final TextBlock.Loader copyright = new TextBlock.Loader(rootElement.getChild("copyright"));
			final TextBlock.Loader byline = new TextBlock.Loader(rootElement.getChild("byline"));
			final TextBlock.Loader subsection = new TextBlock.Loader(rootElement.getChild("subsection"));
			final TextBlock.Loader annotation = new TextBlock.Loader(rootElement.getChild("annotation"));
			final Image.Loader images = new Image.Loader(rootElement.getChild("image"));

			rootElement.setStartElementListener(new StartElementListener() {
				@Override
				public void start(Attributes attributes) {
					mArticle = new Article();
					// Gives 0, 1, 2 and so on to the articles of a page until reset.
					mArticle.mIdx = mIdx++;
					mArticle.mIssue = issue;
					mArticle.mPage = mPage;
					// AID is required: a missing or malformed value makes UUID.fromString throw,
					// which aborts the parse.
					mArticle.mArticleId = UUID.fromString(attributes.getValue("AID"));
					mArticle.mRegionId = attributes.getValue("region-id");
					String articleRate = attributes.getValue("article-rate");
					if (articleRate != null && articleRate.length()>0){
						try {
							// The Canadian format reads "." as the decimal separator, so "0.75"
							// becomes 0.75. NumberFormat.parse stops at the first unparsable
							// character, so "1.5x" gives 1.5. A failure only prints the stack
							// trace and leaves the rate at 0.
							mArticle.mRate = NumberFormat.getInstance(Locale.CANADA).parse(articleRate).doubleValue();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					// Registers the article with the issue as soon as its element starts. Images
					// parsed from this point on are attached to this article.
					issue.addArticle(mArticle);
					images.setArticle(mArticle);
				}
			});

			rootElement.getChild("text").setStartElementListener(new StartElementListener() {
				@Override
				public void start(Attributes attributes) {
                    mArticle.mTextFileName = attributes.getValue("file");
				}
			});
			
			// Each parsable rect is appended in document order; a null from LayoutRect.create is
			// skipped.
			rootElement.getChild("rect").setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					LayoutRect rect = LayoutRect.create(body);
					if (rect != null) {
						mArticle.mRects.add(rect);
					}
				}
			});

			{
				Element elm = rootElement.getChild("toCrossLinkArticle");
				elm.setStartElementListener(new StartElementListener() {
					@Override
					public void start(Attributes attributes) {
						// If the element repeats, the last link wins. The nested rect listener
						// below sets the rect on whichever link this listener created last.
						mArticle.mArticleLinkTo = new CrossArticleLink(mArticle, UUID.fromString(attributes
								.getValue("AID")));
					}
				});
				elm.getChild("rect").setEndTextElementListener(new EndTextElementListener() {
					@Override
					public void end(String body) {
						LayoutRect rect = LayoutRect.create(body);
						if (rect != null) {
							mArticle.mArticleLinkTo.setRect(rect);
						}
					}
				});
			}
			{
				Element elm = rootElement.getChild("fromCrossLinkArticle");
				elm.setStartElementListener(new StartElementListener() {
					@Override
					public void start(Attributes attributes) {
						mArticle.mArticleLinkFrom = new CrossArticleLink(mArticle, UUID.fromString(attributes
								.getValue("AID")));
					}
				});
				elm.getChild("rect").setEndTextElementListener(new EndTextElementListener() {
					@Override
					public void end(String body) {
						LayoutRect rect = LayoutRect.create(body);
						if (rect != null) {
							mArticle.mArticleLinkFrom.setRect(rect);
						}
					}
				});
			}
			
			{
				Element elm = rootElement.getChild("toCrossLinkPage");
				elm.setStartElementListener(new StartElementListener() {
					@Override
					public void start(Attributes attributes) {
						// PageNo must be an integer string, or Integer.parseInt throws
						// NumberFormatException and the parse ends.
						mArticle.mPageLinkTo = new CrossPageLink(mArticle, Integer.parseInt(attributes
								.getValue("PageNo")));
					}
				});
				
				elm.getChild("rect").setEndTextElementListener(new EndTextElementListener() {
					@Override
					public void end(String body) {
						LayoutRect rect = LayoutRect.create(body);
						if (rect != null) {
							mArticle.mPageLinkTo.setRect(rect);
						}
					}
				});
			}
			
			rootElement.setEndElementListener(new EndElementListener() {
				@Override
				public void end() {
					// Title is never left null: an empty TextBlock is substituted below. The other
					// text blocks and the image list may be null.
					mArticle.mTitle = title.getTextBlock();
					title.reset();
					mArticle.mSubtitle = subtitle.getTextBlock();
					subtitle.reset();
					mArticle.mCopyright = copyright.getTextBlock();
					copyright.reset();
					mArticle.mByline = byline.getTextBlock();
					byline.reset();
					mArticle.mSubsection = subsection.getTextBlock();
					subsection.reset();
					mArticle.mAnnotation = annotation.getTextBlock();
					annotation.reset();
					mArticle.mImages = images.getImages();
					images.reset();
					// The list is created lazily, so getArticles returns null for a page whose
					// articles never ended.
					if (mArticles == null) {
						mArticles = new ArrayList<Article>();
					}
					if (mArticle.mTitle == null) {
						mArticle.mTitle = new TextBlock();
					}

					mArticles.add(mArticle);
				}
			});
		}

		public void setPage(Page page) {
			mPage = page;
		}

		/**
		 * Leaves mArticle and mPage untouched; only the per-page list and the index counter
		 * restart.
		 */
		public void reset() {
			mArticles = null;
			mIdx = 0;
		}

		public List<Article> getArticles() {
			return mArticles;
		}
	}
}
