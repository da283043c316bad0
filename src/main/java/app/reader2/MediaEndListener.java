/*
 * When a media object element closes, parses a second XML entry from the same zip file to fill the
 * builder's current item, then loads that item's thumbnail.
 */
package app.reader2;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.RootElement;

import app.reader2.MediaItem.MediaObjectBuilder;

import java.io.File;

public final class MediaEndListener implements EndElementListener {

    public final MediaObjectBuilder builder;
    public final File file;

    public MediaEndListener(MediaObjectBuilder builder, File file) {
        this.builder = builder;
        this.file = file;
    }

    /**
     * @see android.sax.EndElementListener#end()
     */
    @Override
    public final void end() {
        MediaObjectBuilder b = builder;
        RootElement root = new RootElement("root");

        Element view = root.getChild("view");
        Element mainPanel = view.getChild("mainPanel");
        mainPanel.getChild("panel").setStartElementListener(new SaxStartElementListener(0, b, file));

        // The entry is named after the caption, e.g. caption "A1" reads "media_A1.xml"; the parse
        // is synchronous, so it completes before the thumbnail is loaded.
        MediaObjectBuilder.parseZipEntry(file, "media_" + b.item.caption + ".xml", root);
        MediaItem.loadThumbnail(b.item);
    }
}
