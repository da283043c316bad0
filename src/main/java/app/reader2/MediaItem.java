/*
 * Models a media object placed on a page, built either from a JSON object or from SAX callbacks
 * that MediaObjectBuilder registers on a media object element. On the SAX path, element start
 * creates a new item, child text goes to per-field listeners, and element end parses a nested zip
 * entry and loads the thumbnail; addItem then collects the item. A thumbnail is either a remote
 * image cached in the app cache directory or a rendered placeholder drawable. draw later scales
 * that image to the item's layout size and paints it onto a canvas.
 */
package app.reader2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.sax.Element;
import android.sax.RootElement;
import android.text.TextUtils;
import android.util.Xml;
import android.view.ViewGroup;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.hc.R;

import app.auth.MultiFieldTextListener;
import app.di4.AppContainer;
import androidx.core.content.ContextCompat;
import logging.Logger;
import utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MediaItem {
    public enum MediaType {
        video,
        imageGallery,
        webView,
        youtube,
        audio;
        /**
         * An exact constant name wins; otherwise the failure is logged and numeric or capitalised
         * aliases are mapped, e.g. "30" or "WebView" gives webView, while any unrecognised string
         * falls back to video.
         */
        public static MediaType parse(String s) {
            try {
                return valueOf(s);
            } catch (Exception e) {
                Logger.log(e);
                switch (s) {
                    case "20":
                    case "ImageGallery":
                        return imageGallery;
                    case "30":
                    case "WebView":
                        return webView;
                    case "Audio":
                        return audio;
                    default:
                        return video;
                }
            }
        }

        /**
         * Uses declaration order (0 video, 1 imageGallery, 2 webView, 3 youtube, 4 audio), so
         * reordering the constants changes how JSON media_type values are read; out-of-range
         * values throw ArrayIndexOutOfBoundsException.
         */
        public static MediaType fromOrdinal(int mediaType) {
            return MediaType.values()[mediaType];
        }
    }


    public static final class MediaObjectBuilder {
        /**
         * Created lazily by addItem, so it stays null until the first item is added.
         */
        public ArrayList items = null;

        /**
         * Any failure, such as a missing entry or malformed XML, is logged and swallowed, leaving
         * the listeners' targets partly filled or untouched; the stream and the zip are closed in
         * finally either way.
         */
        public static void parseZipEntry(File file, String entryName, RootElement root) {
            ZipFile zf = null;
            InputStream in = null;

            try {
                zf = new ZipFile(file);
                ZipEntry ze = zf.getEntry(entryName);
                in = zf.getInputStream(ze);
                Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
            } catch (Exception e) {
                Logger.log(e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        Logger.log(e);
                    }
                }
                if (zf != null) {
                    try {
                        zf.close();
                    } catch (IOException e) {
                        Logger.log(e);
                    }
                }
            }
        }

        /**
         * Needs item to be set; playable items (video, youtube, audio) are stored as whatever
         * preferenceStore.createItem returns, and all others are stored as is.
         */
        public final void addItem() {
            if (items == null)
                items = new ArrayList<MediaItem>();
            if (item.isPlayable()) {
                items.add(AppContainer.instance().preferenceStore.createItem(item));
            } else {
                items.add(item);
            }
        }

        /**
         * The item being filled; replaced with a new instance at each media object start.
         */
        public MediaItem item;
        public String mediaObjectId, rectText, title;

        public LinkType linkType;

        /**
         * Must run before the parse that uses mediaObject, since it only registers listeners; the
         * builder is shared by every media object element in that parse.
         */
        public MediaObjectBuilder(final File f, Element mediaObject) {
            Element rect = mediaObject.getChild("rect");
            Element mediaObjectId = mediaObject.getChild("mediaObjectId");

            mediaObject.setStartElementListener(new IndexedStartListener(0, this));

            rect.setEndTextElementListener(new TextEndListener(1, this));
            mediaObjectId.setEndTextElementListener(new MultiFieldTextListener(3, this));

            mediaObject.setEndElementListener(new MediaEndListener(this, f));
        }

    }

    public enum LinkType {
        Form,
        MediaContent,
        VideoUrl,
        YouTubeId,
    }

    public static String getYoutubeId(String url) {
        String pattern = "^.*(?:youtu.be/|v/|/u/\\w/|embed/|watch\\?|shared\\?)\\??(?:v)?(?:ci)?=?([^#&?]*)[^$]*";

        // Compiles the given regular expression into a Pattern.
        Pattern compiledPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);

        if (url != null && (url.trim().length() > 0) && url.startsWith("http")) {
            // Match the compiled pattern with the url
            Matcher matcher = compiledPattern.matcher(url);
            if (matcher.matches()) {
                String matchedString = matcher.group(1);
                if (matchedString != null && matchedString.length() == 11) {
                    // url is a valid youtube video
                    return matchedString;
                }
            }
        }
        return "";
    }

    /**
     * Caches by file name with slashes turned into underscores, e.g. "p1/t.jpg" becomes "p1_t.jpg"
     * in the cache directory; the download is attempted only when that file is absent, with the
     * path appended to a fixed media service base URL.
     */
    public static Bitmap loadBitmap(String url) {
        File dir = AppContainer.instance().appContext.getCacheDir();
        String filename = url.replace("/", "_");
        File imgFile = new File(dir, filename);

        if (!imgFile.exists()) {
            URL u = null;
            try {
                u = new URL("http://download.media.example/mediaservice/" + url);
            } catch (MalformedURLException e) {
                Logger.log(e);
            }
            ReadableByteChannel rbc = null;
            InputStream in = null;
            FileOutputStream fos = null;
            FileChannel c = null;
            try {
                in = FirebasePerfUrlConnection.openStream(u);
                rbc = Channels.newChannel(in);

                File f = new File(AppContainer.instance().appContext.getCacheDir(), url.replace("/", "_"));
                fos = new FileOutputStream(f);
                c = fos.getChannel();
                // Copies in 256 KiB chunks: each read fills the buffer, flip exposes the bytes for
                // writing, and clear readies it for the next read.
                ByteBuffer bb = ByteBuffer.allocate(1024* 256);
                while (-1 != rbc.read(bb)) {
                    bb.flip();
                    c.write(bb);
                    bb.clear();
                }
                bb.flip();

            } catch (IOException e) {
                Logger.log(e);
            } finally {

                FileUtils.closeQuietly(in);
                FileUtils.closeQuietly(rbc);
                FileUtils.closeQuietly(fos);
                FileUtils.closeQuietly(c);
            }
        }

        // Decode failures and OutOfMemoryError are logged and give a null result.
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options bfo = new BitmapFactory.Options();
            bfo.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        } catch (OutOfMemoryError|Exception e) {
            Logger.log(e);
        }
        return bitmap;
    }

    /**
     * Returns null both when the key is absent and when the value cannot be read as a string, for
     * example a JSON null.
     */
    public static String getJsonString(JsonObject obj, String name) {
        if (!obj.has(name))
            return null;
        try {
            return obj.get(name).getAsString();
        } catch (Exception e) {
            Logger.log(e);
        }
        return null;
    }

    public MediaItem() {
    }

    /**
     * page_number, layout_rect and media_type are read without presence checks, while the
     * remaining fields may be absent and stay null; the constructor ends by loading the thumbnail,
     * which may download it.
     */
    public MediaItem(JsonObject obj) {
        pageNumber = obj.get("page_number").getAsInt();
        layoutRect = IntRect.parse(obj.get("layout_rect").getAsString());
        mediaType = MediaType.fromOrdinal(obj.get("media_type").getAsInt());
        xmlPrefix = getJsonString(obj, "xml_prefix");
        thumbnailUrl = getJsonString(obj, "thumbnail");
        videoUrl = getJsonString(obj, "video_url");
        webViewUrl = getJsonString(obj, "web_view_url");
        String videoId = getYoutubeId(videoUrl);
        if ((mediaType == MediaType.video || MediaType.youtube == mediaType) && !TextUtils.isEmpty(videoId)) {
            mediaType = MediaType.youtube;
            videoUrl = videoId;
        }
        if (obj.has("gallery_links")) {
            galleryLinks = new ArrayList<>();
            for (JsonElement ele : obj.getAsJsonArray("gallery_links")) {
                galleryLinks.add(ele.getAsString());
            }
        }
        loadThumbnail(this);
    }

    public final boolean isPlayable() {
        return MediaType.video == mediaType
                || MediaType.youtube == mediaType
                || MediaType.audio == mediaType;
    }

    public void onAttach(ViewGroup root) {
    }

    public boolean hasView(ViewGroup root) {
        return false;
    }

    /**
     * The remote image is used only when both thumbnailUrl and xmlPrefix are set, with their
     * concatenation as the cache path. Otherwise a type-specific drawable is rendered at its
     * intrinsic size, and placeholderDrawable is set only on this path; draw relies on that to
     * pick its rendering mode.
     */
    public static void loadThumbnail(MediaItem mediaItem) {
        if (mediaItem.thumbnailUrl != null && mediaItem.xmlPrefix != null) {
            mediaItem.thumbnail = loadBitmap(mediaItem.xmlPrefix + mediaItem.thumbnailUrl);
        } else {
            int imageId = 0;
            switch (mediaItem.mediaType) {
                case webView: // web view
                    imageId = R.drawable.ic_adget_url;
                    break;
                case imageGallery: // gallery
                    imageId = R.drawable.ic_adget_galley;
                    break;
                case video:
                case audio:
                case youtube:
                    imageId = R.drawable.ic_adget_video;
                    break;
            }
            if (imageId != 0) {
                final Context context = AppContainer.instance().appContext;
                mediaItem.placeholderDrawable = ContextCompat.getDrawable(context, imageId);
                int w = mediaItem.placeholderDrawable.getIntrinsicWidth();
                int h = mediaItem.placeholderDrawable.getIntrinsicHeight();
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                mediaItem.placeholderDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                mediaItem.placeholderDrawable.draw(canvas);
                mediaItem.thumbnail = bitmap;
            }
        }
    }

    /**
     * The last rendered bitmap; in placeholder mode it is kept until the target size changes.
     */
    public Bitmap scaledBitmap;
    public Drawable placeholderDrawable;

    /**
     * Example: a 100x100 layout has ratio 1 and keeps its size, becoming 150x150 at scale 1.5,
     * while a 200x100 layout falls back to 60x50, which is 120x100 at scale 2.
     */
    public void draw(float scale, Canvas canvas, RectF dst) {
        int w = layoutRect.width;
        int h = layoutRect.height;
        int aspectRatio = w/h;
        // anything but a ratio of exactly 1 falls back to a fixed 60x50 size
        if (1 != aspectRatio) {
            w = 60;
            h = 50;
        }
        // Compound assignment truncates back to int, e.g. 50 * 1.3 gives 65.
        w *= scale;
        h *= scale;
        // Placeholders are redrawn at the new size so they stay sharp; remote thumbnails are
        // rescaled from the original on every call.
        if (placeholderDrawable != null) {
            if (scaledBitmap == null || w != scaledBitmap.getWidth() || h != scaledBitmap.getHeight()) {
                final Drawable drawable = placeholderDrawable;

                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bitmap);
                drawable.setBounds(0, 0, c.getWidth(), c.getHeight());
                drawable.draw(c);
                scaledBitmap = bitmap;
            }
        } else {
            // Only this rectangle's width and height are used, so the scaled bitmap is exactly w
            // by h.
            RectF rc = new RectF(dst.left, dst.top, dst.left + w, dst.top + h);
            scaledBitmap = Bitmap.createScaledBitmap(thumbnail, (int)(rc.width()), (int)(rc.height()), false);
        }
        canvas.drawBitmap(scaledBitmap, dst.left, dst.top, null);
    }

    public void release() {
    }

    public String xmlPrefix;
    public String videoUrl;
    public MediaType mediaType;
    public String thumbnailUrl;
    public Bitmap thumbnail;
    public String caption;
    public String webViewUrl;
    public IntRect layoutRect;
    public int pageNumber;
    public ArrayList<String> galleryLinks;
}
