/*
 * Loads images into ImageView widgets on a small pool of low-priority background threads and posts
 * each finished bitmap back through a shared Handler. Each public load method wraps its request in
 * an ImageLoaderTask keyed by the target view's hash code, so a new request for a view drops that
 * view's still-queued older one. When a task starts, it tags its view with an identity value
 * (issue id, page number, newspaper cid or ISO code), and it only posts its result if the tag
 * still matches when decoding ends. That way a recycled list row never shows a stale image.
 * Thumbnails are cached as files in the cache directory, and the overlay bitmaps come from the
 * static ImageHolder.
 */
package com.evsanor.pressreader.android.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.catalog.Country;
import com.evsanor.pressreader.android.core.catalog.Newspaper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ImageLoaderManager extends ThreadPoolExecutor {
    /**
     * Passed to the pool as the keep-alive time, in seconds, for threads beyond the core size.
     */
    private static final int CHECK_DOWNLOAD_QUEUE_PERIOD = 1;
    private static final int MAX_ACTIVE_DOWNLOAD_TASKS = 8;

    /**
     * getHashCode is the key used to find and replace pending work; every task here returns its
     * ImageView's hash, so at most one request per view is tracked.
     */
    public interface ImageLoaderTask extends Runnable {
        int getHashCode();
    }

    private enum ItemThubmnailType {
        List,
        Grid
    }

    /**
     * Maps a task key to the most recently submitted task for that key, so execute can pull the
     * older one from the queue.
     */
    private ConcurrentMap<Integer, ImageLoaderTask> mTasks;

    Handler mHandler;

    public ImageLoaderManager() {
        // Core size 4, maximum MAX_ACTIVE_DOWNLOAD_TASKS, FIFO queue with no capacity limit.
        super(4, MAX_ACTIVE_DOWNLOAD_TASKS, CHECK_DOWNLOAD_QUEUE_PERIOD, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        mTasks = new ConcurrentHashMap<Integer, ImageLoaderTask>();
        mHandler = HandlerHolder.getHandler();
    }

    public void execute(ImageLoaderTask task) {
        // Submissions after shutdown are silently dropped rather than rejected.
        if (!isShutdown() && !isTerminated() && !isTerminating()) {
            // remove only takes a task out of the queue if it has not started; a running task for
            // the same view finishes, and its tag check stops it from posting a stale image.
            ImageLoaderTask previousTask = mTasks.get(task.getHashCode());
            if (previousTask != null)
                super.remove(previousTask);

            mTasks.put(task.getHashCode(), task);

            super.execute(task);
        }
    }

	@Override
	protected void beforeExecute(Thread t, Runnable r) {
		// Minimum priority keeps decoding and downloads from competing with the thread that draws
		// the UI.
		t.setPriority(Thread.MIN_PRIORITY);
		super.beforeExecute(t, r);
	}

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        ImageLoaderTask task = (ImageLoaderTask) r;
        // Forgets the view's entry once a task has run, whatever the outcome, so the map does not
        // grow with every view ever loaded.
        mTasks.remove(task.getHashCode());
    }

    public List<Runnable> shutdownNow() {
        // Cleared first so no pending task can be looked up again once the queue is drained.
        mTasks.clear();
        return super.shutdownNow();
    }

    public void loadFlag(ImageView img, Country country) {
        execute(new LoadCountryFlagTask(img, country));
    }

    public void loadThumbnail(ImageView img, Newspaper newspaper) {
        loadThumbnail(img, newspaper, newspaper.latestIssueDate, true, GlobalConfiguration.THUMBNAIL_WIDTH, false);
    }

    public void loadThumbnail(ImageView img, Newspaper newspaper, boolean addSupplements) {
        loadThumbnail(img, newspaper, newspaper.latestIssueDate, addSupplements, GlobalConfiguration.THUMBNAIL_WIDTH, false);
    }

    public void loadThumbnail(ImageView img, Newspaper newspaper, Date issueDate, boolean addSupplements, int thumbSize, boolean fullpage) {
        execute(new LoadIssueThubmnailTask(img, newspaper, addSupplements, issueDate, thumbSize, fullpage));
    }

    public void loadThumbnailList(ImageView img, MyLibraryItem item) {
        Bitmap bitmap = item.getThumbnailBitmap();
        if (bitmap == null || bitmap.isRecycled())
            execute(new LoadItemThubmnailTask(img, item, ItemThubmnailType.List));
        else {
            // Fast path: the item already holds a live bitmap, so the view is filled on the
            // calling thread without a task, and the tag is set as a background task would set it.
            img.setTag(item.getIssueId());
            img.setImageBitmap(bitmap);
            img.setVisibility(View.VISIBLE);
            // Advice items are drawn half-transparent (alpha 128 of 255), here and in the
            // background path.
            if (item.isAdvice())
                img.setAlpha(128);
            else
                img.setAlpha(255);
        }
    }

    public void loadThumbnailGrid(ImageView img, MyLibraryItem item) {
        execute(new LoadItemThubmnailTask(img, item, ItemThubmnailType.Grid));
    }

    private class LoadItemThubmnailTask implements ImageLoaderTask {

        ImageView mImageView;
        MyLibraryItem mItem;
        ItemThubmnailType mType;

        public LoadItemThubmnailTask(ImageView img, MyLibraryItem item, ItemThubmnailType type) {
            super();
            mImageView = img;
            mItem = item;
            mType = type;
            // The image is blanked only if the view showed a different issue, so a view rebound to
            // the same issue keeps its picture while the reload runs.
            if (!item.getIssueId().equals(mImageView.getTag()))
                mImageView.setImageBitmap(null);
            mImageView.setTag(item.getIssueId());
        }

        @Override
        public int getHashCode() {
            return mImageView.hashCode();
        }

        @Override
        public void run() {
            // Decoding happens on the pool thread; only the result is handed to the handler.
            final Bitmap bm = mType == ItemThubmnailType.List ? getThumbnailList() : getThumbnailGrid();
            // The tag may have been changed by a newer task on this view since the constructor
            // ran, in which case the result is discarded.
            if (mImageView.getTag().equals(mItem.getIssueId())) {
                mHandler.post(new Runnable() {
                    public void run() {
                        if (bm != null) {
                            mImageView.setImageBitmap(bm);
                            mImageView.setVisibility(View.VISIBLE);

                            // A null bitmap hides a list thumbnail entirely, while a grid cell
                            // falls back to the placeholder drawable.
                            if (mItem.isAdvice())
                                mImageView.setAlpha(128);
                            else
                                mImageView.setAlpha(255);
                        } else if (mType == ItemThubmnailType.List)
                            mImageView.setVisibility(View.GONE);
                        else
                            mImageView.setImageResource(R.drawable.bg_mylibitem_thumb);
                    }
                });
            }
        }

        private Bitmap getThumbnailList() {
            if (mItem.hasThumbnail()) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // RGB_565 uses 2 bytes per pixel instead of 4, halving decode memory for these
                    // opaque thumbnails.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap bm = BitmapFactory.decodeFile(mItem.getThumbnailFile().getAbsolutePath(), options);
                    int w = bm.getWidth();
                    // Keeps the full width but only the top THUMBNAIL_WIDTH/2 rows; the crop is
                    // stored on the item, so later loadThumbnailList calls take the fast path.
                    int h = GlobalConfiguration.THUMBNAIL_WIDTH / 2;
                    // A failed decode gives a null bm, and the resulting exception lands in the
                    // catch below, which makes the method return null.
                    mItem.setThumbnailBitmap(Bitmap.createBitmap(bm, 0, 0, w, h));
                    return mItem.getThumbnailBitmap();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return null;
        }

        private Bitmap getThumbnailGrid() {
            if (mItem.hasThumbnail()) {
                try {
                    Bitmap bm;
                    Canvas canvas;
                    Rect rDest, rSrc;

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap bmt = BitmapFactory.decodeFile(mItem.getThumbnailFile().getAbsolutePath(), options);

                    // Target height is 220 density-independent pixels; for example, DPI 1.5 gives
                    // 330 px.
                    int h = (int) (220.0F * GlobalConfiguration.DPI);
                    // Tall pages (height/width above 1.6) get 10% more height and squat ones
                    // (below 1.5) 10% less. For example, 330 px at ratio 1.4 becomes 297, because
                    // the compound assignment truncates back to int.
                    float ratio = (float) bmt.getHeight() / bmt.getWidth();
                    if (ratio < 1.5)
                        h *= 0.9F;
                    if (ratio > 1.6)
                        h *= 1.1F;
                    // The cell never asks for more rows than the decoded image has.
                    if (h > bmt.getHeight())
                        h = bmt.getHeight();

                    // Opened items get a plain crop plus the bottom mask and return here, so the
                    // shared mask step below is not drawn twice.
                    if (mItem.isOpened()) {
                        bm = Bitmap.createBitmap(bmt.getWidth(), h, bmt.getConfig());
                        canvas = new Canvas(bm);
                        canvas.drawBitmap(bmt, 0, 0, null);

                        rSrc = new Rect(0, 0, ImageHolder.mOverlayMask.getWidth(), ImageHolder.mOverlayMask.getHeight());
                        rDest = new Rect(0, bm.getHeight() - rSrc.height(), bm.getWidth(), bm.getHeight());
                        canvas.drawBitmap(ImageHolder.mOverlayMask, rSrc, rDest, null);
                        return bm;
                    } else if ((mItem.isSemiReady() || mItem.isReady()) && !mItem.isAdvice()) {
                        bm = Bitmap.createBitmap((int) (bmt.getWidth() + 16 * GlobalConfiguration.DPI), h, bmt.getConfig());
                        canvas = new Canvas(bm);
                        canvas.drawBitmap(bmt, 8 * GlobalConfiguration.DPI, 8 * GlobalConfiguration.DPI, null);
                        rSrc = new Rect(0, 0, ImageHolder.mOverlayPacket.getWidth(), ImageHolder.mOverlayPacket.getHeight());
                        // The packet overlay is stretched to the full width and its height is
                        // scaled by the same factor. A 100x50 overlay on a 200 px wide canvas
                        // becomes 200x100.
                        rDest = new Rect(0, 0, bm.getWidth(), (int) (rSrc.height() * ((float) bm.getWidth() / rSrc.width())));
                        canvas.drawBitmap(ImageHolder.mOverlayPacket, rSrc, rDest, ImageHolder.mOverlayPacketPaint);
                    } else {
                        bm = Bitmap.createBitmap(bmt.getWidth(), h, bmt.getConfig());
                        canvas = new Canvas(bm);
                        Paint paint = new Paint();
                        // The SCREEN filter with 0xCC white lightens the cover to show the item is
                        // not yet available. Advice items skip it and are drawn unfiltered.
                        paint.setColorFilter(new PorterDuffColorFilter(0xCCFFFFFF, PorterDuff.Mode.SCREEN));
                        if (mItem.isAdvice())
                            paint = null;
                        canvas.drawBitmap(bmt, 0, 0, paint);
                    }

                    // Every remaining branch ends with the mask stretched across the full width at
                    // its own height, anchored to the bottom edge.
                    rSrc = new Rect(0, 0, ImageHolder.mOverlayMask.getWidth(), ImageHolder.mOverlayMask.getHeight());
                    rDest = new Rect(0, bm.getHeight() - rSrc.height(), bm.getWidth(), bm.getHeight());
                    canvas.drawBitmap(ImageHolder.mOverlayMask, rSrc, rDest, null);

                    return bm;
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }
    }

    /**
     * Builds a page thumbnail from the item's zipped pages file and caches the scaled result as a
     * JPEG, so later loads decode the cached file directly.
     */
    public class LoadPageThumbnailTask implements ImageLoaderTask {

    	ImageView mImageView;
        private int mPage;
    	MyLibraryItem mItem;
        int mThumbnailWidth;
        
        public LoadPageThumbnailTask(ImageView img, MyLibraryItem item, int page, int thumbnailWidth) {
            super();
            mImageView = img;
            mPage = page;
            mItem = item;
            mThumbnailWidth = thumbnailWidth;
            // The page number is autoboxed into the tag, and run compares it with equals on the
            // same boxed value.
            mImageView.setTag(page);
            mImageView.setImageBitmap(null);
        }

        @Override
        public void run() {
        	final Bitmap result = getThumbnailBitmap();
            final ImageView imageView = mImageView;
            // The result is posted even when it is null, so the view is cleared and the sibling
            // spinner is still hidden.
            if (mImageView.getTag().equals(mPage)) {
                mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						imageView.setImageBitmap(result);
						
						// The spinner is looked up among the view's siblings, so the parent must
						// be a ViewGroup.
						View v = ((ViewGroup)imageView.getParent()).findViewById(R.id.localstore_thumbnail_spinner);
						if (v != null) {
							v.clearAnimation();
							v.setVisibility(View.GONE);
						}
					}
				});
            }
        }

        @Override
        public int getHashCode() {
            return mImageView.hashCode();
        }

        private Bitmap getThumbnailBitmap() {
        	ZipFile pagesFile;
        	InputStream istream = null;
	        			
			try {
				// The archive is opened before the cache is checked, which is why the cache-hit
				// branch closes it too.
				pagesFile = new ZipFile(mItem.getPagesFile());
			} catch (ZipException e1) {
				e1.printStackTrace();
				return null;
			} catch (IOException e1) {
				e1.printStackTrace();
				return null;
			}
         		
			// Cache name combines issue id and page, for example issue "X" page 3 gives "X_pt_3".
			String fileName = mItem.getIssueId() + "_pt_" + mPage;

    		File file = new File(DataStorageHelper.getCacheDir(), fileName);
    		Bitmap result = null;

    		if (file.exists()){
    			result = BitmapFactory.decodeFile(file.getAbsolutePath());
    			try {
    				pagesFile.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    		else {
    			ZipEntry ze = null;
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					// inSampleSize 2 halves each dimension at decode time, a quarter of the
					// pixels, before the final scale.
					options.inSampleSize = 2;
					
					
					// Entries are tried in order: p<page>.jpg, then p<page>.png, then the
					// background layer p<page>_bg.jpg.
					ze = pagesFile.getEntry("p" + mPage + ".jpg");
					
					if (ze == null)
						ze = pagesFile.getEntry("p" + mPage + ".png");
					
					if (ze == null)
						ze = pagesFile.getEntry("p" + mPage + "_bg.jpg");
					
					// Returning here still runs the finally block, which closes the archive.
					if (ze == null)
						return null;
					
					istream = pagesFile.getInputStream(ze);
					Bitmap bm = BitmapFactory.decodeStream(istream, null, options);
					
					istream.close();
						
					// Canvas needs a mutable bitmap for the foreground pass, so immutable decodes
					// are copied and the original is recycled.
					if (bm.isMutable()) {
						result = bm;
					} else {
						result = bm.copy(Bitmap.Config.RGB_565, true);
						bm.recycle();
					}
					
					// An optional p<page>_fg.png layer is painted over the background at the
					// origin.
					ze = pagesFile.getEntry("p" + mPage + "_fg.png");
					
					if (ze != null) {
						Canvas canvas = new Canvas(result);
						istream = pagesFile.getInputStream(ze);
						bm = BitmapFactory.decodeStream(istream, null, options);
						istream.close();
						canvas.drawBitmap(bm, 0, 0, null);
						bm.recycle();
					}	

					bm = result; 
					// Scales to the requested width while keeping the aspect ratio. For example,
					// 600x900 at width 200 gives 200x300.
					result = Bitmap.createScaledBitmap(bm, mThumbnailWidth, (mThumbnailWidth * bm.getHeight()) / bm.getWidth(), true);
					bm.recycle();
					
				} catch (OutOfMemoryError e) {
				} catch (Exception e){
				} finally {
					if (istream != null) {
						try {
							istream.close();
						} catch (IOException e) {}
					}
					
					try {
						pagesFile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				// Only a successfully built bitmap is written to the cache, compressed as JPEG at
				// quality 85.
				if (result != null) {
					OutputStream ostream = null;
					try {
						ostream = new FileOutputStream(file);
						result.compress(Bitmap.CompressFormat.JPEG, 85, ostream);
					} catch (Exception e) {
					} finally {
						if (ostream != null) {
							try {
								ostream.close();
							} catch (IOException e) {}
						}
					}
				}
			}

    		return result;
        }
    }    
    
    /**
     * Loads the first-page thumbnail of a newspaper issue, downloading it on a cache miss. It then
     * either crops it or composes a grid tile with an optional supplements stack and the bottom
     * mask.
     */
    public class LoadIssueThubmnailTask implements ImageLoaderTask {

        ImageView mImageView;
        Newspaper newspaper;
        private boolean addSupplement;
        Date mIssueDate;
        int mThumbSize;
        private boolean mFullPage;

        public LoadIssueThubmnailTask(ImageView img, Newspaper news, boolean addSupp, Date issueDate, int thumbSize, boolean fullpage) {
            super();
            mImageView = img;
            newspaper = news;
            addSupplement = addSupp;
            mIssueDate = issueDate;
            // The newspaper cid is the tag the finished task must find on the view before posting.
            mImageView.setTag(newspaper.getCid());
            mImageView.setImageBitmap(null);
            mThumbSize = thumbSize;
            mFullPage = fullpage;
        }

        @Override
        public int getHashCode() {
            return mImageView.hashCode();
        }

        @Override
        public void run() {
            final Bitmap result = getThumbnail();
            final ImageView imageView = mImageView;
            if (mImageView.getTag().equals(newspaper.getCid())) {
                mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						imageView.setImageBitmap(result);
						// Fades the new image in from transparent over 500 ms. setFillBefore
						// applies the starting alpha before the first frame.
						AlphaAnimation aa = new AlphaAnimation(0, 1);
						aa.setDuration(500);
						aa.setFillBefore(true);
						aa.setInterpolator(new LinearInterpolator());
						imageView.startAnimation(aa);
						
						View v = ((ViewGroup)imageView.getParent()).findViewById(R.id.localstore_thumbnail_spinner);
						if (v != null) {
							v.clearAnimation();
							v.setVisibility(View.GONE);
						}
					}
				});
            }
        }

        /**
         * With no issue date there is nothing to request or cache, so the view just gets a null
         * image.
         */
        private Bitmap getThumbnail() {
            if (mIssueDate == null)
                return null;

            Bitmap bitmap = null;
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "MMddyyyy", Locale.US);
            // The cache key holds the cid, the issue date as MMddyyyy and the requested size, so
            // each size is stored separately.
            String fileName = "lsthumb" + newspaper.getCid() + formatter.format(mIssueDate) + mThumbSize;
            File file = new File(DataStorageHelper.getCacheDir(), fileName);

            // A supplements stack is only drawn if the caller asked for it and the newspaper
            // actually has supplements.
            boolean addSuppl = addSupplement && newspaper.getSupplementsCount() > 0;
            
            if (file.exists())
                bitmap = getThumbnailBitmap(file, addSuppl);
            else {

                OutputStream ostream = null;
                InputStream istream = null;
                
                try {
                    List<String> urls = ThumbnailUrls.get();
                    if (urls == null || urls.size() == 0)
                        return null;

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);

                    // A base URL is picked at random from the list to spread requests. The query
                    // gives cid, the date as yyyyMMdd, page 1 and the width.
                    URL url = new URL(urls.get(new Random().nextInt(urls.size())) + "?cid=" + newspaper.getCid() + "&date=" + sdf.format(mIssueDate) + "&page=1&width=" + mThumbSize);
                    istream = (InputStream) url.getContent();
                    ostream = new FileOutputStream(file);
                    
                    byte[] tempArray = new byte[8192];
                    int bytesRead = 0;
                    
                    // The response is streamed straight into the cache file in 8 KB chunks.
                    while ((bytesRead = istream.read(tempArray)) >= 0) {
                        ostream.write(tempArray, 0, bytesRead);
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                } finally {
                    if (ostream != null)
						try {
							ostream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
                    if (istream != null)
						try {
							istream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
                }

                // Decodes only if the download produced a file; otherwise the result stays null.
                if (file.exists())
                    bitmap = getThumbnailBitmap(file, addSuppl);
            }

            return bitmap;
        }

        /**
         * Decodes the cached file and shapes it for display; any error or out-of-memory ends with
         * whatever bm was built, possibly null.
         */
        private Bitmap getThumbnailBitmap(File file, boolean addSuppl) {
            Bitmap bm = null;
            Bitmap src = null;
            try {

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                src = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

	            // Full-page mode returns the decoded image unchanged, with no crop or overlays.
	            if (mFullPage) {
	            	return src;
	            }
                
                int w = src.getWidth();
                // Without grid support the result is the top mThumbSize/2 rows at full width.
                int h = mThumbSize/2;

                if (!GlobalConfiguration.GRID_VIEW_SUPPORT) {
                    bm = Bitmap.createBitmap(src, 0, 0, w, h);
                } else {
                    Canvas canvas;
                    Rect rDest, rSrc;
                    Bitmap stack = ImageHolder.mPaperStack;

                    // Room for the paper-stack image is added to the right of the cover when
                    // supplements are shown.
                    if (addSuppl) {
                        w += stack.getWidth();
                    }

                    // The tile is mThumbSize tall unless the source is shorter.
                    h = Math.min(src.getHeight(), mThumbSize);
                    // ARGB_8888 is used when the stack is drawn; the cover-only tile stays in the
                    // smaller RGB_565.
                    bm = Bitmap.createBitmap(w, h, addSuppl ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                    canvas = new Canvas(bm);
                    canvas.drawBitmap(src, 0, 0, null);

                    if (addSuppl) {
                        rSrc = new Rect(0, 0, stack.getWidth(), stack.getHeight());
                        rDest = new Rect(src.getWidth(), 0, bm.getWidth(), bm.getHeight());
                        canvas.drawBitmap(stack, rSrc, rDest, null);
                    }

                    Bitmap mask = ImageHolder.mOverlayMask;
                    rSrc = new Rect(0, 0, mask.getWidth(), mask.getHeight());
                    // The mask spans only the cover's width, so it does not cover the stack.
                    rDest = new Rect(0, bm.getHeight() - rSrc.height(), src.getWidth(), bm.getHeight());
                    canvas.drawBitmap(ImageHolder.mOverlayMask, rSrc, rDest, null);
                }
                // The decoded source is freed once it has been copied into the new tile.
                src.recycle();
            } catch (OutOfMemoryError e) {
            } catch (Exception e) {
            }
            return bm;
        }
    }

    /**
     * Loads a country flag through Country.getFlag off the calling thread and posts it if the view
     * still carries that country's ISO code.
     */
    public class LoadCountryFlagTask implements ImageLoaderTask {

        ImageView mImageView;
        Country mCountry;

        public LoadCountryFlagTask(ImageView img, Country country) {
            super();
            mImageView = img;
            mCountry = country;
            mImageView.setTag(mCountry.getISOCode());
            mImageView.setImageBitmap(null);
        }

        @Override
        public int getHashCode() {
            return mImageView.hashCode();
        }

        @Override
        public void run() {
            final Bitmap result = Country.getFlag(GApp.sInstance, mCountry);
            final ImageView imageView = mImageView;
            if (mImageView.getTag().equals(mCountry.getISOCode())) {
                mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						imageView.setImageBitmap(result);
					}
				});
            }
        }
    }

    /**
     * Shared overlay bitmaps, loaded from app resources the first time the class is used and
     * reused by every task.
     */
    public static class ImageHolder {
        public static final Bitmap mOverlayMask;
        public static final Bitmap mPaperStack;
        /**
         * Not final, so init can replace it after class loading.
         */
        public static Bitmap mOverlayPacket;
        public static final Paint mOverlayPacketPaint;

        static {

            // Both drawables are assumed to be BitmapDrawable; any other type would fail the cast
            // during class initialisation.
            mOverlayMask = ((BitmapDrawable) GApp.sInstance.getResources().getDrawable(R.drawable.thumb_mask_small)).getBitmap();
            mPaperStack = ((BitmapDrawable) GApp.sInstance.getResources().getDrawable(R.drawable.localstore_paperstack)).getBitmap();

            // The static block and later callers share one loading path for the packet overlay.
            init();

            mOverlayPacketPaint = new Paint();
            // Bitmap filtering smooths the packet overlay, which is always drawn stretched to the
            // tile width.
            mOverlayPacketPaint.setFilterBitmap(true);

        }

        /**
         * Re-reads the plastic-bag overlay from resources, replacing the bitmap used by later grid
         * thumbnails.
         */
        public static void init() {
            mOverlayPacket = ((BitmapDrawable) GApp.sInstance.getResources().getDrawable(R.drawable.plastic_bag)).getBitmap();
        }
    }
}
