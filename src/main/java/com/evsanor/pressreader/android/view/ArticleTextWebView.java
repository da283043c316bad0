/*
 * Renders one article as generated HTML inside a WebView, with an optional multi-column mode that
 * pages sideways. showArticle builds the page on a background AsyncTask, crops the article's
 * images out of page scans stored in a zip into cached JPEG files, and loads the result with a
 * base URL pointing at the bundled HTML resources. Messages from the page arrive through the
 * jwindow bridge: "loaded" hides the spinner and asks the page for its scroll width, and the
 * "dimensions" reply sets the page count on the dot pager. In multi-column mode, finger release
 * and flings change mPagerCurrentPage, and ScrollAnimation then animates the WebView's horizontal
 * scroll to that page's offset. The text scale is static, so every instance shares it, and it is
 * saved in the user settings.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.GeneralInfo;
import com.evsanor.pressreader.android.core.GlobalConfiguration;
import com.evsanor.pressreader.android.core.MyLibraryItem;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.Image;
import com.evsanor.pressreader.android.core.layout.Issue;
import com.evsanor.pressreader.android.core.resources.ResourceUrl;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ArticleTextWebView extends FrameLayout {
	/**
	 * Bridge object registered with the WebView under the name "jwindow"; the page's
	 * browserNavigate function forwards its URL to it.
	 */
	Jwindow jwindow = new Jwindow();

	private WebView mWebView;

	private Article mArticle;

	private View mProgress;

	/**
	 * Volatile because doInBackground writes it on a worker thread and the UI thread reads it in
	 * snapPage.
	 */
	private volatile int mColumnWidth;

	/**
	 * Full scroll width of the rendered HTML in pixels, taken from the page's "dimensions" reply;
	 * it sets the page count and clamps the scroll offset of the last pages.
	 */
	private int mWebViewContentWidth;

	private DotPager mPager;

	private int mPagerTotalPages;

	private int mPagerCurrentPage;

	/**
	 * Kept so that a new showArticle call can cancel a build that is still running.
	 */
	private AsyncTask<Void, Void, String> mTask;

	/**
	 * Read from user settings once, when the class loads, and shared by all instances;
	 * increase/decreaseFontSize keep it within 1 to 5.
	 */
	private static int mCurrentScale = GApp.sInstance.getUserSettings().getTextViewScale();

	/**
	 * Only ever set to true, in doInBackground, so once an article qualifies this view stays in
	 * multi-column mode.
	 */
	private volatile boolean mIsMultiColumn = false;

	/**
	 * Message 1 means "snap to the nearest page"; the touch listener sends it 250 ms after the
	 * finger lifts, and onFling removes it when a fling takes over.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				snapPage();
				break;
			default:
				break;
			}
		};
	};

	private class Jwindow {
		/**
		 * The WebView calls JavaScript interface methods on its own background thread, so the
		 * command is posted to mHandler and views are only touched on the UI thread.
		 */
		public void call(final String url) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					ArticleTextWebView.this.onCommandCalled(url);
				}
			});
		}
	}

	public ArticleTextWebView(Context context) {
		super(context);
		commonInit(context);	}

	public ArticleTextWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		commonInit(context);
	}

	public ArticleTextWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		commonInit(context);
	}

	private void commonInit(Context context) {
		View mview = LayoutInflater.from(context).inflate(R.layout.article_text_webview_layout, this);
		mProgress = mview.findViewById(R.id.progress);
		mWebView = (WebView) mview.findViewById(R.id.webview);

		mWebView.clearCache(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());

		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.addJavascriptInterface(jwindow, "jwindow");

		mWebView.setHapticFeedbackEnabled(false);
		mWebView.setLongClickable(false);
		// Returning true consumes the long press, so the WebView's own long-press handling never
		// runs.
		mWebView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		mWebView.setHorizontalScrollBarEnabled(false);
		mPager = (DotPager) findViewById(R.id.pager);
		final GestureDetector mGestureDetector = new GestureDetector(getContext(), new GestureListener());

		mWebView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The delayed snap is queued before the gesture detector sees the same ACTION_UP,
				// so an onFling fired by that event can still cancel it with removeMessages(1).
				if (mIsMultiColumn) {
					if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
						mHandler.sendEmptyMessageDelayed(1, 250);
					}
				}
				return mGestureDetector.onTouchEvent(event);
			}
		});
	}

	/**
	 * Works out the target offset for the current page and compares it with the actual scroll.
	 * Within half a column it returns to the same page; otherwise it moves one page in the
	 * direction the user dragged. Example: view width 1280, column 320, page 1, scrollX 1000 gives
	 * target 1280 and diffX 280 < 160? No, so with scrollX 1200, diffX 80 stays on page 1, while
	 * scrollX 1000 moves back to page 0.
	 */
	private void snapPage() {
		int scrollTo = getWidth() * mPagerCurrentPage;
		// Clamps the last pages so the view never scrolls past the end of the content. Example:
		// content 3000, width 1280 gives 3 pages; page 2 would start at 2560, but 2560+1280 >
		// 3000, so it starts at 1720.
		if (mPagerCurrentPage == mPagerTotalPages - 2) {
			if ((getWidth() + scrollTo) > mWebViewContentWidth) {
				scrollTo = mWebViewContentWidth - getWidth();
			}
		}
		if (mPagerCurrentPage == mPagerTotalPages - 1) {
			if ((getWidth() + scrollTo) > mWebViewContentWidth) {
				scrollTo = mWebViewContentWidth - getWidth();
			}
		}
		int diffX = scrollTo - mWebView.getScrollX();
		if (Math.abs(diffX) < mColumnWidth / 2) {
			snapToPage();
		} else if (diffX > 0) {
			mPagerCurrentPage--;
			mPager.setCurrentItem(mPagerCurrentPage);
			snapToPage();
		} else if (diffX < 0) {
			mPagerCurrentPage++;
			mPager.setCurrentItem(mPagerCurrentPage);
			snapToPage();
		}
	}

	/**
	 * Only multi-column layouts depend on width and scale, so only they are rebuilt.
	 */
	public void updateView() {
		if (mIsMultiColumn) {
			showArticle(mArticle);
		}
	}

	/**
	 * Returns whether the scale changed; nothing is redrawn until updateFontSize is called.
	 */
	public boolean increaseFontSize() {
		boolean result = false;
		if (mCurrentScale < 5) {
			mCurrentScale++;
			GApp.sInstance.getUserSettings().setTextViewScale(mCurrentScale);
			result = true;
		}
		return result;
	}

	public boolean decreaseFontSize() {
		boolean result = false;
		if (mCurrentScale > 1) {
			mCurrentScale--;
			GApp.sInstance.getUserSettings().setTextViewScale(mCurrentScale);
			result = true;
		}
		return result;
	}

	/**
	 * In single-column mode, changing the body's scaleN class restyles the page in place. In
	 * multi-column mode the column width depends on the scale (above 3 the columns are wider), so
	 * the whole page is rebuilt.
	 */
	public void updateFontSize() {
		if (mIsMultiColumn) {
			showArticle(mArticle);
		} else {
			runJavascript(String.format("document.body.className = 'scale%s fontset1'", mCurrentScale));
		}
	}

	public void showArticle(final Article article) {
		if (mTask != null) {
			// Setting mArticle before starting the new task makes doInBackground read the new
			// article.
			mTask.cancel(true);
		}
		mArticle = article;
		mTask = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				mProgress.setVisibility(View.VISIBLE);
			}

			@Override
			protected void onPostExecute(String data) {
				// In single-column mode the spinner is hidden here; in multi-column mode it stays
				// visible until the page sends "loaded" to onCommandCalled.
				if (!isCancelled()) {
					mPagerCurrentPage = 0;
					if (!mIsMultiColumn) {
						mProgress.setVisibility(View.GONE);
						mPager.setVisibility(View.GONE);
					} else {
						mPager.setVisibility(View.VISIBLE);
					}
					// The trailing slash makes relative links such as style-core.css and
					// TVScript.js resolve inside the article HTML resource directory.
					mWebView.loadDataWithBaseURL("file://" + ResourceUrl.ARTICLE_HTML.getDirectory().getAbsolutePath() + "/", data, "text/html",
							"utf-8", null);
					postDelayed(new Runnable() {

						@Override
						public void run() {
							mWebView.invalidate();
						}
					}, 1000);
				}
			}

			@Override
			protected String doInBackground(Void... params) {
				StringBuilder template = new StringBuilder();
				// Uses the full screen width, not this view's width, for the viewport and the
				// column sizes.
				int width = getResources().getDisplayMetrics().widthPixels;

				mColumnWidth = width;
				// Multi-column mode needs a screen wider than 640 px, a left-to-right issue and a
				// screen size class above LARGE.
				if (width > 640 && !mArticle.getIssue().isRightToLeft() && GlobalConfiguration.SCREEN_SIZE > Configuration.SCREENLAYOUT_SIZE_LARGE) {
					mIsMultiColumn = true;
				}

				if (mIsMultiColumn) {
					// The base column is 320 px, or min(width/2, 480) at scales 4 and 5; the width
					// is then split into width/size columns, using integer division. Example:
					// width 1000 and size 320 give 3 columns of 333 px; at scale 4, size 480 gives
					// 2 columns of 500 px.
					int size = 320;
					if (mCurrentScale > 3) {
						size = Math.min(width / 2, 480);
					}
					mColumnWidth = (int) Math.floor(width / Math.ceil(width / size));
				}

				template.append("<!DOCTYPE HTML PUBLIC '-//W3C//DTD HTML 4.01 Transitional//EN' >\n");
				template.append("<HTML lang='").append(mArticle.getIssue().getLanguageCode()).append("'")
						.append(mArticle.getIssue().isRightToLeft() ? "dir = 'rtl'" : "").append("><head >\n ");
				template.append("<META http-equiv='Content-Type' content='text/html; charset=utf-8'>\n");
				template.append("<meta name='viewport' content='width=").append(width)
						.append(", initial-scale=1.0, maximum-scale=1.0 user-scalable=no'>\n");
				template.append("<LINK href='html5reset.css' rel='stylesheet' type='text/css'>\n");
				template.append("<LINK href='style-core.css' rel='stylesheet' type='text/css'>\n");
				template.append("<LINK href='style-textview.css' rel='stylesheet' type='text/css'>\n");
				template.append("<LINK href='style-d-android.css' rel='stylesheet' type='text/css'>\n");
				template.append("<LINK href='simpleflow.css' rel='stylesheet' type='text/css'>\n");
				template.append("<script type='text/javascript' src='nativeCodeAdapter.js'></script>\n");
				template.append("<script type='text/javascript' src='TVScript.js'></script>\n");
				template.append("<script type='text/javascript'>\n");
				// Passes the column width and the source and destination element ids to the page
				// scripts; iPad tells them whether multi-column mode is on.
				template.append("var colflowdef = { columnWidth:'").append(mColumnWidth).append("', padding:'12', ")
						.append("srcelmId: 'colflowsrc', dstelmId: 'flowdst', columnHeight:0, columnClass:'text artText flowcss2' };\n");
				template.append("var iPad=").append(mIsMultiColumn ? 1 : 0).append("\n");
				// The route by which page commands reach Java: browserNavigate hands the URL to
				// jwindow.call, which ends in onCommandCalled.
				template.append("browserNavigate = function( url ){jwindow.call(url);}");
				template.append("</script>\n");
				
				if (mIsMultiColumn) {
					// In multi-column mode the body shows no scrollbars in either direction,
					// because paging is done by scrollTo calls from Java.
					template.append("<style>body { overflow-y: hidden; overflow-x: hidden}</style>\n");
				} else {
					template.append("<style>body { overflow-x: hidden}</style>\n");
				}
				
				// These font overrides apply only to the HTC Flyer model on API levels 11 to 13.
				if (GeneralInfo.getSystemModel().contains("HTC Flyer") && 
						Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && 
						Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					template.append("<style>.fontset1 article.art {font-family: Georgia, \"Times New Roman\", Times, serif;}\n");
					template.append(".fontset1 .art h1, .fontset1 .art h3 { font-family: Arial, sans-serif;}\n");
					template.append(".fontset1 .art-annotation, .fontset1 .art-lead {font-family: Georgia, \"Times New Roman\", Times, serif;}</style>\n");
				}
				
				// Each byline icon is cut from one sprite image by its own background offset.
				template.append("<style>.art-byline .art-author, .art-byline .art-source, ")
						.append(".art-byline .art-date, .art-byline .art-page {\n")
						.append("\tbackground:none;\n").append("\tpadding-left:0px;\n").append("}\n\n").append(".art-byline  span.icon {\n")
						.append("\tdisplay:inline-block;\n").append("\twidth:16px;height:16px;\n")
						.append("\tbackground:url(images/pd10-theme.png) no-repeat;\n").append("\tborder:0px none;\n")
						.append("\tvertical-align: text-bottom;\n").append("}\n").append(".art-byline .art-author span.icon {\n")
						.append("\tbackground-position: -187px 4px;\n").append("}\n").append(".art-byline .art-source span.icon {\n")
						.append("\tbackground-position: -171px -21px;\n").append("}\n").append(".art-byline .art-date span.icon {\n")
						.append("\tbackground-position: -153px -46px;\n").append("}\n").append(".art-byline .art-page span.icon {\n")
						.append("\tbackground-position: -137px -71px;\n").append("}</style>");

				template.append("</head>\n");
				// Uses the same "scaleN fontset1" class form that updateFontSize writes later.
				template.append("<body class='scale").append(mCurrentScale).append(" fontset1' style='padding:")
						.append(mIsMultiColumn ? "0px" : "20px").append("' onscroll='onScroll(this)'>\n");
				template.append("<article id='mainDiv' style='%@' class='art ").append(mIsMultiColumn ? "art-t2" : "").append("'>\n");
				if (mIsMultiColumn) {
					template.append("<div id='flowdst' style='width:50000px'><div id='flowdst1' style='float:left'></div></div>");
				}
				// In multi-column mode the source block is hidden, and its content is shown
				// through the flowdst container.
				template.append("<div id='colflowsrc' style='").append(mIsMultiColumn ? "visibility:hidden" : "").append("'>\n");

				Issue mIssue = mArticle.getIssue();

				template.append("<div id='divheader'><header><hgroup>");
				if (mArticle.getTitle() != null && mArticle.getTitle().getText() != null) {
					template.append("<h1>").append(mArticle.getTitle().getText()).append("</h1>");
				}
				if (mArticle.getSubtitle() != null && mArticle.getSubtitle().getText() != null) {
					template.append("<h2>").append(mArticle.getSubtitle().getText()).append("</h2>");
				}
				template.append("</hgroup>");

				template.append("<ul class='art-byline'>");
				template.append("<li class='art-source'><span class=\"icon\"></span>").append(mIssue.getTitle()).append(", ")
						.append(mIssue.getMyLibraryItem().getCountry()).append("</li>");
				// Day/month/year in the device's default locale.
				template.append("<li class='art-date'><span class=\"icon\"></span>").append(new SimpleDateFormat("dd/MM/yyyy").format((mIssue.getDate())))
						.append("</li>");
				template.append("<li class='art-page'><span class=\"icon\"></span>").append(mArticle.getPage().getName()).append("</li>");
				if (mArticle.getByline() != null && mArticle.getByline().getText() != null) {
					template.append("<li class='art-author'><span class=\"icon\"></span>").append(mArticle.getByline().getText()).append("</li>");
				}
				template.append("</ul></header></div>");
				
				template.append("<div id='flow'>");
				// Cancellation is checked before the two slow steps, image extraction and text
				// reading; a cancelled task's HTML is never loaded.
				if (!isCancelled()) {
					if (mArticle.getImages() != null) {
						for (Image image : mArticle.getImages()) {
							File cachefile = createImage(mArticle, image);
							// Only images whose cache file exists are added, so an image whose
							// crop failed is left out.
							if (cachefile != null && cachefile.exists()) {
								template.append("<div class='art-pic'>");
								template.append("<a>");
								template.append(String.format("<img src='file://%s' width='%s' height='%s' id='img%s_local'/>",
										cachefile.getAbsolutePath(), image.getRect().width, image.getRect().height, image.getRegionGuid()));
								if (image.getByline() != null && image.getByline().getText() != null) {
									template.append("<em>").append(image.getByline().getText()).append("</em>");
								}
								template.append("</a>");
								if (image.getCaption() != null && image.getCaption().getText() != null) {
									template.append("<figcaption><strong>").append(image.getCaption().getText()).append("</strong></figcaption>");
								}
								template.append("</div>");
							}
						}
					}
				}
				if (!isCancelled()) {
					// When getTextLines throws, the article still shows its header and images.
					try {
						for (String text : mArticle.getTextLines()) {
							template.append("<div attr1='1' ><p>").append(text).append("</p></div>");
						}
					} catch (IOException e) {
						// There is no article text
					}
				}

				template.append("</div>");
				template.append("</div></article></body></HTML>");
				return template.toString();
			};
		}.execute();
	}

	/**
	 * Returns a cached JPEG cropped from the page scan for this image. The file name is built from
	 * the issue id, article id, region guid and a fixed 100, and an existing file is reused
	 * without opening the zip. Otherwise the zip is searched for p<N>.jpg, then p<N>.png, then
	 * p<N>_bg.jpg, and the page is decoded and cropped. Any exception or OutOfMemoryError is
	 * printed and swallowed, and the File is still returned, so callers must check exists().
	 */
	private File createImage(Article art, Image img) {
		File imageCacheFile = null;
		MyLibraryItem mItem = art.getIssue().getMyLibraryItem();

		if (img != null && img.getRect() != null) {
			imageCacheFile = new File(DataStorageHelper.getCacheDir(), String.format("article_html_image_v4_%s_%s_%s_%s", art.getIssue().getId(),
					art.getArticleId(), img.getRegionGuid(), 100));
			if (!imageCacheFile.exists()) {
				ZipFile pagesFile = null;
				BufferedInputStream in = null;
				FileOutputStream fileWriter = null;
				try {
					
					int imagePage = img.getPage().getNumber();
					Bitmap srcImageBitmap = null;
					try {
						if (srcImageBitmap == null) {
							ZipEntry entryName = null;
							if (pagesFile == null) {
								pagesFile = new ZipFile(mItem.getPagesFile());
								entryName = pagesFile.getEntry("p" + imagePage + ".jpg");
								if (entryName == null) {
									entryName = pagesFile.getEntry("p" + imagePage + ".png");
									if (entryName == null) {
										entryName = pagesFile.getEntry("p" + imagePage + "_bg.jpg");
									}
								}
							}
							in = new BufferedInputStream(pagesFile.getInputStream(entryName));
							srcImageBitmap = ((BitmapDrawable) BitmapDrawable.createFromStream(in, "bg_" + imagePage)).getBitmap();
						}
					} finally {
						// The stream and the zip are closed here whether decoding succeeded or
						// threw.
						if (in != null) {
							try {
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (pagesFile != null) {
							try {
								pagesFile.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

					// Converts page-layout units to bitmap pixels. Example: a 1200 px bitmap of a
					// page 600 units wide gives scale 2.0, so the image rect is doubled.
					float scale = srcImageBitmap.getWidth() / (float) img.getPage().getRect().width;
					RectF destRect = img.getRect().getRectF(scale);
					// Clamps the crop to the bitmap bounds so that createBitmap is not asked for
					// pixels outside the source.
					if (destRect.right > srcImageBitmap.getWidth()) {
						destRect = new RectF(destRect.left, destRect.top, srcImageBitmap.getWidth(), destRect.bottom);
					}
					if (destRect.bottom > srcImageBitmap.getHeight()) {
						destRect = new RectF(destRect.left, destRect.top, destRect.right, srcImageBitmap.getHeight());
					}
					if (destRect.left < 0) {
						destRect.left = 0;
					}
					if (destRect.top < 0) {
						destRect.top = 0;
					}
					Bitmap imageBitmapTemp = Bitmap
							.createBitmap(srcImageBitmap, (int) destRect.left, (int) destRect.top, (int) destRect.width(), (int) destRect.height());
					// Frees the full-page bitmap as soon as the crop exists, before compression
					// needs memory.
					srcImageBitmap.recycle();
					fileWriter = new FileOutputStream(imageCacheFile);

					try {
						// JPEG at quality 80; the stream is closed even if compression throws.
						imageBitmapTemp.compress(Bitmap.CompressFormat.JPEG, 80, fileWriter);
						imageBitmapTemp.recycle();
					} finally {
						fileWriter.close();
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return imageCacheFile;
	}

	/**
	 * Handles only URLs containing "call?". The expected order is "loaded", then the page's
	 * "dimensions" reply to the script run here, then initPager.
	 */
	private void onCommandCalled(String url) {
		if (url.contains("call?")) {
			Hashtable<String, String> params = getUrlParams(url);
			String cmd = params.remove("cmd");
			if ("loaded".equals(cmd)) {
				mProgress.setVisibility(View.GONE);
				runJavascript("browserNavigate('call?cmd=dimensions&width='+document.getElementsByTagName('html')[0].scrollWidth);");
			} else if ("dimensions".equals(cmd)) {
				mWebViewContentWidth = Integer.parseInt(params.get("width"));
				initPager();
			}
		}
	}

	private void initPager() {
		// Page count is the content width divided by the view width, rounded up. Example:
		// 3000/1280 = 2.34 gives 3.
		mPagerTotalPages = (int) Math.ceil((float) mWebViewContentWidth / (float) getWidth());
		mPager.initView(mPagerTotalPages, mPagerCurrentPage);
	}

	private void runJavascript(String js) {
		// A javascript: URL runs the script in the page that is currently loaded.
		mWebView.loadUrl(String.format("javascript:%s", js));
	}

	/**
	 * Splits the text after the first '?' on '&', then each part on '='. Values are not
	 * URL-decoded, a later duplicate key overwrites an earlier one, and anything after a second
	 * '=' is dropped. A key with no value maps to "", and a bare "=" gives an empty split and is
	 * skipped. Example: "call?cmd=dimensions&width=2560" gives cmd=dimensions and width=2560.
	 */
	protected Hashtable<String, String> getUrlParams(String url) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		int index = url.indexOf("?");
		if (index != -1) {
			String[] array = url.substring(index + 1).split("&");
			for (String s : array) {
				String[] splitted = s.split("=");
				if (splitted.length == 0) {
					continue;
				} else if (splitted.length == 1) {
					params.put(splitted[0], "");
				} else {
					params.put(splitted[0], splitted[1]);
				}
			}
		}
		return params;
	}

	/**
	 * A negative velocityX (finger moving left) goes to the next page, otherwise to the previous
	 * one, bounded by 0 and mPagerTotalPages-1. Removing message 1 cancels the pending snap from
	 * ACTION_UP, so the fling decides the page. It returns true in multi-column mode even at the
	 * ends.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean res = false;
			if (mIsMultiColumn) {
				mHandler.removeMessages(1);
				if (velocityX < 0) {
					if (mPagerCurrentPage < mPagerTotalPages - 1) {
						mPagerCurrentPage++;
						mPager.setCurrentItem(mPagerCurrentPage);
						snapToPage();
					}
				} else {
					if (mPagerCurrentPage > 0) {
						mPagerCurrentPage--;
						mPager.setCurrentItem(mPagerCurrentPage);
						snapToPage();
					}
				}

				res = true;
			}
			return res;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}

	/**
	 * Computes the same clamped page offset as snapPage and animates from the current scroll
	 * position to it.
	 */
	private void snapToPage() {
		int from = getWidth() * mPagerCurrentPage;
		
		if (mPagerCurrentPage == mPagerTotalPages - 2) {
			if ((getWidth() + from) > mWebViewContentWidth) {
				from = mWebViewContentWidth - getWidth();
			}
		}
		if (mPagerCurrentPage == mPagerTotalPages - 1) {
			if ((getWidth() + from) > mWebViewContentWidth) {
				from = mWebViewContentWidth - getWidth();
			}
		}
		mWebView.startAnimation(new ScrollAnimation(from));
	}

	/**
	 * Leaves the Transformation untouched and instead scrolls mWebView on each frame, over 500 ms
	 * with deceleration. With ABSOLUTE, resolveSize returns the pixel values unchanged.
	 */
	private class ScrollAnimation extends Animation {
		private float mFromXDelta;

		private float mToXDelta;

		private int mFromXValue = 0;

		private int mToXValue = 0;

		public ScrollAnimation(int toX) {
			mToXValue = toX;
			// The start is read when the animation is built, so a new snap begins from wherever
			// the previous one left the scroll.
			mFromXValue = mWebView.getScrollX();

			setInterpolator(new DecelerateInterpolator());
			setDuration(500);

			mFromXDelta = resolveSize(Animation.ABSOLUTE, mFromXValue, getWidth(), mWebViewContentWidth);
			mToXDelta = resolveSize(Animation.ABSOLUTE, mToXValue, getWidth(), mWebViewContentWidth);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation transform) {
			float dx = mFromXDelta;
			if (mFromXDelta != mToXDelta) {
				dx = mFromXDelta + ((mToXDelta - mFromXDelta) * interpolatedTime);
			}

			mWebView.scrollTo((int) dx, 0);
		}
	}
}
