package app.component;

import java.io.File;

public final class FileLocator implements m8.a_2 {

    // Reads the 5-bit field that starts at the given shift.
    public static int extractBits(int x10, int m) {
        // The shift applies before the mask: x10 = 0x3E0 with m = 5 gives 31.
        return x10 >> m & 0x1f;
    }

    // Nothing is stored: this cache is a no-op.
    @Override
    public final void b(i8.e_2 imageKey, k8.g_2 encodedImage) {
    }

    /**
     * Always returns null, so a lookup never yields a stored file.
     */
    @Override
    public final File a(i8.e_2 imageKey) {
        return null;
    }
}
