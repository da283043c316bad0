/*
 * Wraps a native PDF engine handle to open a document, either plain, with a derived password or
 * with a derived file key, and to render whole pages or page slices into Android bitmaps. The
 * library loads once in the static block, and isPDFSupported reports whether that worked. Each
 * instance keeps a native handle where 0 means nothing is open, in which case render calls return
 * false. Page numbers are shifted down by the start page offset before reaching the engine, and
 * requestRelease stops rendering and frees the handle.
 */
package ep.odyssey;

import android.graphics.Bitmap;

import app.di4.AppContainer;
import app.library.MyLibraryItem;
import app.resources.ResourceType;

import com.evsanor.pressreader.android.core.mylibrary.Encryption;

import java.io.File;

import logging.Logger;
import text.BidiTextHelper;

public class PdfDocument {

    /**
     * in milliseconds
     */
    private final static long RENDER_TIMEOUT_MS = 100 * 1000;
    /**
     * Stays false when loading the library, binding fields or adding fonts throws; the error is
     * logged and not rethrown, so the class still loads.
     */
    private static boolean IS_SUPPORTED = false;
    private final String mPdfPath;
    /**
     * Native document handle; 0 means no document was opened.
     */
    public long m_nativePdfDoc;
    public boolean m_isUseBitmapScaleDown = false;
    public float m_bitmapScaleDownThreshold = 0.7f;
    private boolean mIsReleased;
    private boolean m_isRenderAnnotation = false;
    private boolean m_isReplaceTextField = false;
    private String m_textFieldTitle = "PD_CUSTOMERINFO_0";
    private String m_textFieldText = "NOT FOR SALE. PRINTED BY SAMPLE PUBLISHER. ALL RIGHTS RESERVED";
    /**
     * Subtracted from every page number before native calls: with offset 2, page 5 becomes native
     * index 3.
     */
    private int mStartPageOffset = 0;

    static {
        try {
            System.loadLibrary("odyssey");
            initFields();

            addFallbackFonts();

            IS_SUPPORTED = true;
        } catch (Throwable t) {
            Logger.logError(t);
            IS_SUPPORTED = false;
        }
    }

    public PdfDocument(MyLibraryItem item, int encryptionType, String license, String publicModulo) {
        // Delegates with the item's PDF directory as the file to open.
        this(item.getPdfDir(), item, encryptionType, license, publicModulo);
    }

    private static void addFallbackFonts() {
        String fontDir = ResourceType.PDF_FONTS.getDirectory().getAbsolutePath() + "/";
        // Fallback fonts are registered only when the bundled file exists; that one file serves
        // four character-collection names.
        if (new File(BidiTextHelper.combine(fontDir, "fallback/DroidSansFallback.ttf")).exists()) {
            addFontFallBack("Adobe-CNS1", BidiTextHelper.combine(fontDir, "fallback/DroidSansFallback.ttf"));
            addFontFallBack("Adobe-Japan1", BidiTextHelper.combine(fontDir, "fallback/DroidSansFallback.ttf"));
            addFontFallBack("Adobe-GB1", BidiTextHelper.combine(fontDir, "fallback/DroidSansFallback.ttf"));
            addFontFallBack("Adobe-Korea1", BidiTextHelper.combine(fontDir, "fallback/DroidSansFallback.ttf"));
        }
    }

    public static boolean isPDFSupported() {
        return IS_SUPPORTED;
    }

    private static native boolean addFontFallBack(String mapFilePath, String fontDir);

    private static native void initFields();

    private native long createNativePdfDoc(String pdfDocPath, String resDir);

    private native long createNativePdfDocWithPassword(String pdfDocPath, String license, String contentKey, String resDir);

    private native long createNativePdfDocWithFileKey(String pdfDocPath, String resDir, byte[] key);

    private native void releaseNativePdfDoc();

    private native void setMapFilePath(String mapFilePath);

    private native void stopRender();

    private native boolean renderPage(Bitmap bitmap, int nIndex, float x, float y);

    private native boolean renderSlice(Bitmap bitmap, int nIndex, int sliceLeft, int sliceTop, int sliceWidth, int sliceHeight, float zoomX, float zoomY);

    private native boolean renderPageWithBackground(Bitmap bitmap, int nIndex, float x, float y, int color);

    private native boolean renderSliceWithBackground(Bitmap bitmap, int nIndex, int sliceLeft, int sliceTop, int sliceWidth, int sliceHeight, float zoomX, float zoomY, int color);


    public native int getPageCount();

    private native float getPageWidth(int pageIndex);

    private native float getPageHeight(int pageIndex);

    private void release() {
        releaseNativePdfDoc();
    }

    /**
     * Shifted by the start page offset, as in the render calls.
     */
    public float getHeight(int startPage) {
        return getPageHeight(startPage - mStartPageOffset);
    }

    public String getPdfPath() {
        return mPdfPath;
    }

    /** The fonts/encodings directory the controller names; documents are opened with the same directory, so it is only kept. */
    public String encodingDir;

    public void setEncodingDir(String dir) {
        encodingDir = dir;
    }

    public float getWidth(int startPage) {
        return getPageWidth(startPage - mStartPageOffset);
    }

    public boolean isReleased() {
        return mIsReleased;
    }

    /**
     * Render methods lock the instance, so renders of one document run one at a time;
     * stopRenderBitmap and requestRelease take no lock and can run while a render holds it.
     */
    public synchronized boolean renderPageSliceToBitmap(Bitmap bitmap, int nIndex, int sliceLeft, int sliceTop, int sliceWidth, int sliceHeight, float zoomX, float zoomY) {
        if (m_nativePdfDoc != 0) {
            return renderSlice(bitmap, nIndex - mStartPageOffset, sliceLeft, sliceTop, sliceWidth, sliceHeight, zoomX, zoomY);
        }
        return false;
    }

    public synchronized boolean renderPageSliceToBitmapWithBackground(Bitmap bitmap, int nIndex, int sliceLeft, int sliceTop, int sliceWidth, int sliceHeight, float zoomX, float zoomY, int color) {
        if (m_nativePdfDoc != 0) {
            return renderSliceWithBackground(bitmap, nIndex - mStartPageOffset, sliceLeft, sliceTop, sliceWidth, sliceHeight, zoomX, zoomY, color);
        }
        return false;
    }

    public synchronized boolean renderPageToBitmap(Bitmap bitmap, int nIndex, float x, float y) {
        if (m_nativePdfDoc != 0) {
            return renderPage(bitmap, nIndex - mStartPageOffset, x, y);
        }
        return false;
    }

    public synchronized boolean renderPageToBitmapWithBackground(Bitmap bitmap, int nIndex, float x, float y, int color) {
        if (m_nativePdfDoc != 0) {
            return renderPageWithBackground(bitmap, nIndex - mStartPageOffset, x, y, color);
        }
        return false;
    }

    /**
     * The flag is set first, so isReleased already reports true while rendering is stopped and the
     * handle freed.
     */
    public void requestRelease() {
        mIsReleased = true;

        stopRenderBitmap();
        release();
    }

    public void setBitmapScaleDown(boolean useScaleDown, float thrashold) {
        m_isUseBitmapScaleDown = useScaleDown;
        m_bitmapScaleDownThreshold = thrashold;
    }

    public void setIsRenderAnnotation(boolean useRenderAnnotation) {
        m_isRenderAnnotation = useRenderAnnotation;
    }

    public void setIsRenderTextField(boolean useReplaceTextField) {
        m_isReplaceTextField = useReplaceTextField;
    }

    public void setStartPageOffset(int value) {
        mStartPageOffset = value;
    }

    public void setTextFieldText(String text) {
        m_textFieldText = text;
    }

    public void setTextFieldTitle(String title) {
        m_textFieldTitle = title;
    }

    public void stopRenderBitmap() {
        stopRender();
    }

    /**
     * Older reader's open by issue certificate, client number and device id
     * (view.ArticleHtmlController). This version's native library has no open call that takes
     * them and no key is derived here, so no document is opened: the handle stays 0 and every
     * render call returns false.
     */
    public PdfDocument(String pdfPath, String certificate, int clientNumber, String deviceId) {
        mPdfPath = pdfPath;
    }

    public PdfDocument(String pdfPath, String password) {
        mPdfPath = pdfPath;
        // The same password serves as both license and content key.
        m_nativePdfDoc = createNativePdfDocWithPassword(mPdfPath, password, password, ResourceType.PDF_FONTS.getDirectory().getAbsolutePath() + "/");
    }

    public PdfDocument(File mapFile, MyLibraryItem item, int encryptionType, String license, String publicModulo) {

        mPdfPath = mapFile.getAbsolutePath();
        try {
            // item.version picks the open path: 0 opens unencrypted, 1 derives a password, any
            // other value derives a raw file key.
            switch (item.version) {
                case 0:
                    m_nativePdfDoc = createNativePdfDoc(mPdfPath, ResourceType.PDF_FONTS.getDirectory().getAbsolutePath() + "/");
                    break;
                case 1: {
                    byte[] bArray = Encryption.password(item.storedTitle, encryptionType, license, publicModulo, item.getIssueKey());
                    // A null result becomes an empty array, so the open call still runs with an
                    // empty password.
                    if (bArray == null) {
                        bArray = new byte[]{};
                    }
                    // Bytes are turned into a String with the platform default charset.
                    String s = new String(bArray);
                    m_nativePdfDoc = createNativePdfDocWithPassword(mPdfPath, s, s, ResourceType.PDF_FONTS.getDirectory().getAbsolutePath() + "/");
                    break;
                }
                default: {
                    byte[] bArray = Encryption.decrypt(item.storedTitle, encryptionType, license, publicModulo);
                    if (bArray == null) {
                        // As above, a null key becomes an empty array before opening.
                        bArray = new byte[]{};
                    }
                    m_nativePdfDoc = createNativePdfDocWithFileKey(mPdfPath, ResourceType.PDF_FONTS.getDirectory().getAbsolutePath() + "/", bArray);
                    break;
                }
            }
        } catch (Throwable t) {
            // Any failure is logged and reported with path, version and title, then rethrown so
            // the caller gets no instance.
            Logger.logError(t);
            AppContainer.instance().getImageLoader().report(new PdfRuntimeException("Unable to open " + mPdfPath
                    + " EncryptionType=" + item.version
                    + " title=" + item.getTitle()
                    + " " + t.getMessage()));
            throw t;
        }
    }


    /**
     * Carries the open-failure message passed to the image loader's report call.
     */
    public final static class PdfRuntimeException extends RuntimeException {

        public PdfRuntimeException(String msg) {
            super(msg);
        }

    }
}
