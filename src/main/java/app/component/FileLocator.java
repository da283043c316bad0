package app.component;

import java.io.File;

public final class FileLocator implements com.bumptech.glide.load.engine.cache.DiskCache {

    // Reads the 5-bit field that starts at the given shift.
    public static int extractBits(int x10, int m) {
        // The shift applies before the mask: x10 = 0x3E0 with m = 5 gives 31.
        return x10 >> m & 0x1f;
    }

    // Nothing is stored: this cache is a no-op.
    @Override
    public final void put(com.bumptech.glide.load.Key imageKey, com.bumptech.glide.load.engine.cache.DiskCache.Writer encodedImage) {
    }

    /**
     * Always returns null, so a lookup never yields a stored file.
     */
    @Override
    public final File get(com.bumptech.glide.load.Key imageKey) {
        return null;
    }

    // The no-op cache holds nothing to delete or clear.
    @Override
    public final void delete(com.bumptech.glide.load.Key imageKey) {
    }

    @Override
    public final void clear() {
    }
}
