/*
 * Decodes page images stored as entries of a zip archive, optionally through a cipher stream, into
 * Android bitmaps for full pages, thumbnails and highlight overlays. Public entry points either
 * open the archive themselves or take an open one. They look up a page's base entry in the order
 * "p<n>.jpg", "p<n>.png", "p<n>_bg.jpg" and hand entries to the private stream decoder, which
 * picks a plain or cipher stream depending on whether the archive yields a password. A
 * "p<n>_fg.png" entry, when present, is drawn over the base image. Thumbnails are cached as JPEG
 * files in the cache directory and may be resized through ImageResize via temporary files; most
 * failures are printed and leave null results.
 */
package com.evsanor.pressreader.android.core;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.cipher.BufferedRC4InputStream;
import com.evsanor.pressreader.android.core.cipher.Util;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.LayoutRect;
import com.evsanor.pressreader.android.core.layout.Link;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.core.layout.TextBlock;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PageBitmapLoader {
	/**
	 * Size in bytes (64 KiB) of the buffer wrapped around each zip entry stream, plain or cipher.
	 */
	private static final int BUFFER_SIZE = 65536;
	
	/**
	 * Config requested for PNG layers in loadPurgeableBitmaps, fixed once per class load by the
	 * static block.
	 */
	private static Bitmap.Config PREFFERED_CONFIG_PNG;
	
    /**
     * Options for loadThumbnailBitmap: load decides whether a bitmap is returned at all (false
     * only fills the cache), useCache whether the cache file is read and written, and
     * useHighQualityScale whether ImageResize is tried before the plain scaled copy.
     */
    public static class ThumbnailParams {
        
        public boolean load;
        
        public boolean useCache = true;
        
        public boolean useHighQualityScale;
        
    }

    /**
     * All members are static, so no instances are created.
     */
    private PageBitmapLoader() {}

	static {
		// API levels 11 and 12 get ARGB_4444, which keeps an alpha channel; every other level gets
		// RGB_565, which has none.
		if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 13) {
			PREFFERED_CONFIG_PNG = Bitmap.Config.ARGB_4444;
		} else {
			PREFFERED_CONFIG_PNG = Bitmap.Config.RGB_565;
		}
	}
	
	/**
	 * Returns one bitmap per page, index-aligned with pages; a null page gives a null slot. The
	 * archive is opened once and closed in finally, and if opening fails every slot stays null.
	 */
	public static Bitmap[] loadBitmaps(File pagesFilePath, boolean addArticlesLayer, int pageIdx2StartWith, Page... pages) {
		Bitmap[] result = new Bitmap[pages.length];
		ZipFile pagesFile = null;
		try {
			pagesFile = new ZipFile(pagesFilePath);
			// The start page, when its index is in range and non-null, is decoded before the
			// others so it claims memory first; a negative or out-of-range index just means pages
			// load in order.
			if (pageIdx2StartWith >= 0 && pageIdx2StartWith < pages.length && pages[pageIdx2StartWith] != null) {
				result[pageIdx2StartWith] = loadBitmap(pagesFile, pages[pageIdx2StartWith], addArticlesLayer);
			}
			for (int i = 0; i < pages.length; i++) {
				// Skips the page already decoded above so it is not loaded twice.
				if (i == pageIdx2StartWith) {
					continue;
				}
				if (pages[i] == null) {
					result[i] = null;
				} else {
				result[i] = loadBitmap(pagesFile, pages[i], addArticlesLayer);
			}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (pagesFile != null) pagesFile.close();
			} catch (IOException e) {
			}
		}
		return result;
	}
	
	/**
	 * Returns {base, foreground} for one page decoded with purgeable options; the foreground slot
	 * is null without a "_fg.png" entry. It returns null itself when no base entry exists, and an
	 * array of nulls if an exception is thrown.
	 */
	public static Bitmap[] loadPurgeableBitmaps(File pagesFilePath, Page page) {
		Bitmap[] result = new Bitmap[2];
		ZipFile pagesFile = null;
		try {
			pagesFile = new ZipFile(pagesFilePath);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inPurgeable lets the system reclaim the pixel memory of these bitmaps, and
			// inInputShareable false makes the decoder keep its own copy of the encoded data.
			options.inPurgeable = true;	
			options.inInputShareable = false;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			ZipEntry entry = pagesFile.getEntry("p" + page.getNumber() + ".jpg");
			if (entry == null) {
				entry = pagesFile.getEntry("p" + page.getNumber() + ".png");
				if (entry == null) {
					entry = pagesFile.getEntry("p" + page.getNumber() + "_bg.jpg");
				if (entry == null) {
						return null;
				}
			} else {
				options.inPreferredConfig = PREFFERED_CONFIG_PNG;
			}
			}
			result[0] = loadBitmap(pagesFile, entry, options);
			// The same options object is reused for the foreground, so the purgeable flags carry
			// over while the config is switched.
			entry = pagesFile.getEntry("p" + page.getNumber() + "_fg.png");
			if (entry != null) {
				options.inPreferredConfig = PREFFERED_CONFIG_PNG;
				result[1] = loadBitmap(pagesFile, entry, options);
			} else {
				result[1] = null;
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
					if (pagesFile != null) pagesFile.close();
			} catch (IOException e) {
			}
		}
		return result;
	}
	
	/**
	 * Decodes one named entry as RGB_565, opening and closing the archive per call; returns null
	 * when the entry is absent or decoding fails.
	 */
	public static Bitmap loadBitmap(File pagesFilePath, String entryName) {
		Bitmap result = null;
		ZipFile pagesFile = null;
		try {
			pagesFile = new ZipFile(pagesFilePath);
			ZipEntry entry = pagesFile.getEntry(entryName);
			if (entry == null) {
				return null;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			result = loadBitmap(pagesFile, entry, options);
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
					if (pagesFile != null) pagesFile.close();
			} catch (IOException e) {
			}
		}
		return result;
	}
	
	/**
	 * Composes a full page: decodes the base image, makes it mutable, draws the foreground PNG
	 * over it and, when addArticlesLayer is set, paints article titles, article links and page
	 * links as rounded rects in the highlight colours.
	 */
	private static Bitmap loadBitmap(ZipFile pagesFile, Page page, boolean addArticlesLayer) {
		Bitmap result = null;
		try {
			BitmapFactory.Options options = GApp.sInstance.createBitmapFactoryOptions(true);
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			ZipEntry entry = pagesFile.getEntry("p" + page.getNumber() + ".jpg");
			if (entry == null) {
				entry = pagesFile.getEntry("p" + page.getNumber() + ".png");
				if (entry == null) {
					entry = pagesFile.getEntry("p" + page.getNumber() + "_bg.jpg");
					if (entry == null) {
						return null;
					}
				}
			}
			Bitmap bm = loadBitmap(pagesFile, entry, options);
			if (bm != null) {
				// Canvas needs a mutable bitmap, so an immutable decode result is copied to a
				// mutable RGB_565 bitmap and the original recycled.
				if (bm.isMutable()) {
					result = bm;
				} else {
					result = bm.copy(Bitmap.Config.RGB_565, true);
					bm.recycle();
				}
				Canvas canvas = new Canvas(result);
				entry = pagesFile.getEntry("p" + page.getNumber() + "_fg.png");
				if (entry != null) {
					// The foreground is drawn at the origin without scaling, so it only lines up
					// when it has the same pixel size as the base.
					bm = loadBitmap(pagesFile, entry, options);
					canvas.drawBitmap(bm, 0, 0, null);
					bm.recycle();
				}
				if (addArticlesLayer) {
					Paint paint = new Paint();
					paint.setColor(GApp.sInstance.getResources().getColor(R.color.highlight));
					Paint paint_link = new Paint();
					paint_link.setColor(GApp.sInstance.getResources().getColor(R.color.highlight_link));
					List<Article> articles = page.getArticles();
					if (articles != null && articles.size() > 0) {
						// Maps layout coordinates to bitmap pixels; e.g. a 1000 px wide bitmap for
						// a page rect 2000 wide gives 0.5. The float cast avoids integer division.
						float scale = (float) result.getWidth() / page.getRect().width;
						for (Article article : articles) {
							TextBlock title = article.getTitle();
							if (title != null) {
								List<LayoutRect> rects = title.getRects();
								if (rects != null && rects.size() > 0) {
									for (LayoutRect rect : rects) {
										RectF r = rect.getRectF(scale);
										// Rects under 20 px tall after scaling get a 3 px corner
										// radius instead of 8, e.g. a 15 px title line.
										float rad = 8;
										if (r.height() < 20) {
											rad = 3;
										}
										canvas.drawRoundRect(r, rad, rad, paint);
									}
								}
							}
							// Each of the three article links is drawn only when both the link and
							// its rect are present.
							if (article.getPageLinkTo() != null && article.getPageLinkTo().getRect() != null) {
								canvas.drawRoundRect(article.getPageLinkTo().getRect().getRectF(scale), 3, 3, paint_link);
							}
							if (article.getArticleLinkFrom() != null && article.getArticleLinkFrom().getRect() != null) {
								canvas.drawRoundRect(article.getArticleLinkFrom().getRect().getRectF(scale), 3, 3, paint_link);
							}
							if (article.getArticleLinkTo() != null && article.getArticleLinkTo().getRect() != null) {
								canvas.drawRoundRect(article.getArticleLinkTo().getRect().getRectF(scale), 3, 3, paint_link);
							}
						}
					}
					List<Link> links = page.getLinks();
					if (links != null && links.size() > 0) {
						float scale = (float) result.getWidth() / page.getRect().width;
						PackageManager packageManager = GApp.sInstance.getPackageManager();
						for (Link link : links) {
							// Phone links are not highlighted on devices without telephony; the
							// type match ignores case.
							if (link.getType().equalsIgnoreCase("Phone") && !packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
								continue;
							}
							List<LayoutRect> rects = link.getRects();
							if (rects != null && rects.size() > 0) {
								for (LayoutRect rect : rects) {
									RectF r = rect.getRectF(scale);
									float rad = 8;
									if (r.height() < 20) {
										rad = 3;
									}
									canvas.drawRoundRect(r, rad, rad, paint_link);
								}
							}
						}
					}
				}
			}
		} catch(OutOfMemoryError ex) {
			ex.printStackTrace();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Decodes one entry with the given options. A null password from Util.retrievePassword means
	 * the entry is streamed straight into BitmapFactory; otherwise it is read through
	 * BufferedRC4InputStream into memory and decoded from the byte array. Both streams are closed
	 * in finally.
	 */
	private static Bitmap loadBitmap(ZipFile pagesFile, ZipEntry entry, BitmapFactory.Options options) {
		Bitmap result = null;
		BufferedInputStream istream = null;
		ByteArrayOutputStream ostream = null;
		try {
			byte[] password = Util.retrievePassword(pagesFile);
			if (password == null) {
				istream = new BufferedInputStream(pagesFile.getInputStream(entry), BUFFER_SIZE);
				result = BitmapFactory.decodeStream(istream, null, options);
			} else {
				istream = new BufferedRC4InputStream(pagesFile.getInputStream(entry), BUFFER_SIZE, password);
				// encrypted entries are read fully into memory before decoding
				byte[] buffer = new byte[8192];
				int bytesRead = 0;
				ostream = new ByteArrayOutputStream(buffer.length);
				// Copying stops at the first read that returns no bytes.
				while ((bytesRead = istream.read(buffer)) > 0) {
					ostream.write(buffer, 0, bytesRead);
				}
				// The length passed is the number of bytes collected, which matches the array
				// returned by toByteArray.
				result = BitmapFactory.decodeByteArray(ostream.toByteArray(), 0, ostream.size(), options);
			}
		} catch(OutOfMemoryError ex) {
			ex.printStackTrace();
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			if (ostream != null) {
				try {
					ostream.close();
				} catch (IOException e) {
				}
			}
			if (istream != null) {
				try {
					istream.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns Options whose outWidth and outHeight hold the thumbnail size. When both sizes are
	 * positive they are set directly and nothing is read; otherwise bounds come from the cache
	 * file or the archive entry via inJustDecodeBounds, without decoding pixels. Returns null when
	 * the page has no base entry.
	 */
	public static BitmapFactory.Options getThumbnailBitmapSize(MyLibraryItem mItem, int page, ZipFile pagesFile, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		if (width > 0 && height > 0) {
			options.outHeight = height;
			options.outWidth = width;
		} else {
			// The cache name is built from issue id, page number and requested size, so each
			// requested size has its own name.
			String fileName = mItem.getIssueId() + "_pt_" + page + "_w" + width + "_h" + height;
			File file = new File(DataStorageHelper.getCacheDir(), fileName);
			if (file.exists() && file.isFile() && file.length() > 0) {
				BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			} else {
				InputStream istream = null;
				try {
					ZipEntry entry = pagesFile.getEntry("p" + page + ".jpg");
					if (entry == null) {
						entry = pagesFile.getEntry("p" + page + ".png");
						if (entry == null) {
							entry = pagesFile.getEntry("p" + page + "_bg.jpg");
							if (entry == null) {
								return null;
							}
						}
					}
					istream = pagesFile.getInputStream(entry);
					BitmapFactory.decodeStream(istream, null, options);
					// Derives the missing side from the aspect ratio with integer truncation; e.g.
					// width 200 on a 1000x1500 image gives outHeight 1500*200/1000 = 300.
					if (height <= 0) {
						options.outHeight = options.outHeight * width / options.outWidth;
						options.outWidth = width;
					} else {
						if (width <= 0) {
							options.outWidth = options.outWidth * height / options.outHeight;
							options.outHeight = height;
						}
					}
				} catch(Throwable oom) {
					oom.printStackTrace();
				} finally {
					if (istream != null) {
						try {
							istream.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
		return options;
	}
	
	/**
	 * Convenience overload using default params: cache on, plain scaling.
	 */
	public static Bitmap loadThumbnailBitmap(MyLibraryItem mItem, int page, ZipFile pagesFile, int width, int height, boolean load) {
	    ThumbnailParams thumbnailParams = new ThumbnailParams();
	    thumbnailParams.load = load;
	    return loadThumbnailBitmap(mItem, page, pagesFile, width, height, thumbnailParams);
	}
	
	/**
	 * Builds a thumbnail of width x height where one side may be non-positive and is derived from
	 * the aspect ratio; with both non-positive it returns null. A usable cache file is returned
	 * directly; otherwise the page is decoded at half size, the foreground overlaid, then scaled
	 * and written to the cache.
	 */
	public static Bitmap loadThumbnailBitmap(MyLibraryItem mItem, int page, ZipFile pagesFile, int width, int height, ThumbnailParams params) {
		Bitmap result = null;
		if (width > 0 || height > 0) {		
			String fileName = mItem.getIssueId() + "_pt_" + page + "_w" + width + "_h" + height + ".jpg";
			File file = new File(DataStorageHelper.getCacheDir(), fileName);
			// With load false, an existing non-empty cache file means the work is already done, so
			// nothing is decoded.
			if (file.exists() && file.length() > 0 && params.useCache) {
			    if (!params.load) {
			        return null;
			    }
				try {
					result = BitmapFactory.decodeFile(file.getAbsolutePath());
				} catch (Throwable e) {
					e.printStackTrace();
				}
				if (result != null) {
				    return result;
				} 
                // A cache file that fails to decode is deleted and the thumbnail rebuilt from the
                // archive.
                file.delete();
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			// inSampleSize 2 halves both sides, quartering pixel memory; a 2000x3000 page decodes
			// to 1000x1500.
			options.inSampleSize = 2;
			boolean alreadyInCache = false;
			file.delete();
			InputStream istream = null;
			try {
				ZipEntry entry = pagesFile.getEntry("p" + page + ".jpg");
				if (entry == null) {
					entry = pagesFile.getEntry("p" + page + ".png");
					if (entry == null) {
						entry = pagesFile.getEntry("p" + page + "_bg.jpg");
						if (entry == null) {
							return null;
						}
					}
				}
				istream = pagesFile.getInputStream(entry);
				Bitmap bm = BitmapFactory.decodeStream(istream, null, options);
				istream.close();
				if (bm == null) {
					return null;
				} else {
					if (bm.isMutable()) {
						result = bm;
					} else {
						result = bm.copy(Bitmap.Config.RGB_565, true);
						bm.recycle();
					}
					entry = pagesFile.getEntry("p" + page + "_fg.png");
					if (entry != null) {
						Canvas canvas = new Canvas(result);
						istream = pagesFile.getInputStream(entry);
						bm = BitmapFactory.decodeStream(istream, null, options);
						istream.close();
						canvas.drawBitmap(bm, 0, 0, null);
						bm.recycle();
					}
				}
				bm = result;
				// E.g. width 150 on a 1000x1500 bitmap gives height 1500*150/1000 = 225.
				if (height <= 0) {
					height = bm.getHeight() * width / bm.getWidth();
				} else {
					if (width <= 0) {
						width = bm.getWidth() * height / bm.getHeight();
					}
				}	
				result = null;
				// ImageResize writes straight to the cache file; if that file appears it counts as
				// cached, so the JPEG write below is skipped, and it is decoded only when load is
				// set. With useCache false the file is removed afterwards.
				if (params.useHighQualityScale && ImageResize.IS_SUPPORTED) {
				    highQualityScaleInternal(bm, width, height, file);
				    alreadyInCache = file.exists();
				    if (alreadyInCache) {
				        if (params.load) {
				            result = BitmapFactory.decodeFile(file.getAbsolutePath());
				        }
				    }
					if (!params.useCache) {
					    file.delete();
					}
				}
				// Filtered createScaledBitmap is the fallback whenever no bitmap came from
				// ImageResize, including when load is false.
				if (result == null) {
				    result = Bitmap.createScaledBitmap(bm, width, height, true);
				}
				// bm is the full-size composed page, no longer needed once the scaled copy exists.
				bm.recycle();
			} catch(Throwable oom) {
				oom.printStackTrace();
			} finally {
				if (istream != null) {
					try {
						istream.close();
					} catch (IOException e) {
					}
				}
			}
            // The scaled bitmap is written at JPEG quality 100 unless ImageResize already produced
            // the file.
            if (params.useCache && !alreadyInCache) {
			    OutputStream ostream = null;
			    try {
			        ostream = new FileOutputStream(file);
	                result.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
			    } catch (Exception e) {
			        
			    } finally {
                    if (ostream != null) {
                        try {
                            ostream.close();
                        } catch (IOException e) {
                        }
                    }
			    }
            }
            // With load false the caller only wants the cache filled, so the bitmap is recycled
            // and null returned.
            if (!params.load) {
                if (result != null) {
                    result.recycle();
                }
                result = null;
            }
		}
		return result;
	}
	
	/**
	 * Returns null unless both sizes are positive. Without ImageResize it returns a filtered
	 * createScaledBitmap; with it, the image goes through a timestamp-named temporary JPEG that is
	 * deleted in finally.
	 */
	public static Bitmap highQualityScale(Bitmap bitmap, int width, int height) {
		Bitmap result = null;
		if (width > 0 && height > 0) {
			if (!ImageResize.IS_SUPPORTED) {
				try {
					result = Bitmap.createScaledBitmap(bitmap, width, height, true);
				} catch(Throwable e) {					
					e.printStackTrace();
				}
			} else {
				File fileCache = DataStorageHelper.getCacheDir();
				File fileDest = new File(fileCache, System.currentTimeMillis() + "_resize.jpg");
				try {
					highQualityScaleInternal(bitmap, width, height, fileDest);
					if (fileDest.exists()) {
						result = BitmapFactory.decodeFile(fileDest.getAbsolutePath());
					}
				} finally {
					fileDest.delete();
				}
			}
		}
		return result;
	}
	
	/**
	 * Compresses the bitmap to a timestamp-named JPEG at quality 100 in the cache directory, then
	 * ImageResize reads it and writes fileDest at the requested size. The source file is deleted
	 * in finally; callers check fileDest.exists() to see whether the resize produced output.
	 */
	private static void highQualityScaleInternal(Bitmap bitmap, int width, int height, File fileDest) {
		File fileCache = DataStorageHelper.getCacheDir();
		File fileSource = new File(fileCache, System.currentTimeMillis() + ".jpg");
		OutputStream ostream = null;
		try {
			ostream = new FileOutputStream(fileSource);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
		} catch(Throwable e) {	
			e.printStackTrace();
		} finally {
			if (ostream != null) {
				try {
					ostream.close();
				} catch (IOException e) {
				}
			}	
		}
		try {
			if (fileSource.exists()) {
				ImageResize imageResize = new ImageResize();
				imageResize.resize(fileSource.getAbsolutePath(), fileDest.getAbsolutePath(), width, height);
			}
		} finally {
			fileSource.delete();
		}
	}
	
	/**
	 * Draws highlight shapes in unscaled layout coordinates onto a new overlay the size of the
	 * page's layout rect, with no page image underneath. Returns null for a null page, a page with
	 * neither articles nor links, or when allocation runs out of memory.
	 */
	public static Bitmap drawHighlights(Page page){
		Bitmap bitmap = null;
		if(page != null && (page.getArticles() != null && !page.getArticles().isEmpty() || page.getLinks() != null && !page.getLinks().isEmpty())){
		  try{
			// A new ARGB_8888 bitmap starts fully transparent, so only the shapes drawn below are
			// visible.
			bitmap = Bitmap.createBitmap(page.getRect().width, page.getRect().height, Bitmap.Config.ARGB_8888);
		  }catch(OutOfMemoryError ex){
			  return bitmap;
		  }
			Paint paint = new Paint();
			paint.setColor(GApp.sInstance.getResources().getColor(R.color.highlight));
			Paint paint_link = new Paint();
			paint_link.setColor(GApp.sInstance.getResources().getColor(R.color.highlight_link));
			Canvas canvas = new Canvas(bitmap);
			if(page.getArticles() != null){
			List<Article> articles = page.getArticles();
			for (Article article : articles) {
				TextBlock title = article.getTitle();
				if (title != null) {
					List<LayoutRect> rects = title.getRects();
					if (rects != null && rects.size() > 0) {
						for (LayoutRect rect : rects) {
							// Unlike the composed page, every rect here uses a fixed 3 px radius
							// and layout coordinates at scale 1.
							canvas.drawRoundRect(new RectF(rect.getRect()), 3, 3, paint);// 3 - pixel for round corner
						}
					}
				}
				if (article.getPageLinkTo() != null && article.getPageLinkTo().getRect() != null) {
					canvas.drawRoundRect(new RectF(article.getPageLinkTo().getRect().getRect()), 3, 3, paint_link);
				}
				if (article.getArticleLinkFrom() != null && article.getArticleLinkFrom().getRect() != null) {
					canvas.drawRoundRect(new RectF(new RectF(article.getArticleLinkFrom().getRect().getRect())), 3, 3, paint_link);
				}
				if (article.getArticleLinkTo() != null && article.getArticleLinkTo().getRect() != null) {
					canvas.drawRoundRect(new RectF(new RectF(article.getArticleLinkTo().getRect().getRect())), 3, 3, paint_link);
				}
			}
			}
			List<Link> links = page.getLinks();
			if (links != null && links.size() > 0) {
				// The telephony feature is checked once before the loop rather than per link.
				boolean canCall = GApp.sInstance.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
				for (Link link : links) {
					if (link.getType().equalsIgnoreCase("Phone") && !canCall) {
						continue;
					}
					List<LayoutRect> rects = link.getRects();
					if (rects != null && rects.size() > 0) {
						for (LayoutRect rect : rects) {
							canvas.drawRoundRect(rect.getRectF(1), 3, 3, paint_link);
						}
					}
				}
			}
		}
		return bitmap;
	}

}
