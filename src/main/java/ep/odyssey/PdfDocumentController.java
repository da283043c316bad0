/*
 * Sits between a PdfDocument and a view, turning the view's page-turn callbacks into page changes
 * and forwarding its zoom and drawing callbacks to the controller's listener. Both the view and
 * the listener start as no-op objects, so every method can run before setDocumentView or
 * setDocumentControllerNotification without a null reference. Page numbers are 1-based and bounded
 * by the document's page count. release clears the view, hands the document to GApp for delayed
 * release and drops the reference.
 */
package ep.odyssey;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.core.resources.ResourceUrl;

public class PdfDocumentController implements IDocumentViewNotification, IDocumentController {

	private PdfDocument mDoc;
	private String mFilePath;
	
	/**
	 * 1-based, and reset to 1 each time setDocument runs.
	 */
	private int mCurrentPageNumber = 1;	
	
	public PdfDocumentController() {
	}

	/**
	 * The document reader's controller over the item's PDF. With open the document is opened at
	 * once; a document that fails to open leaves the controller invalid.
	 */
	public PdfDocumentController(app.library.MyLibraryItem item, boolean open) {
		if (open) {
			try {
				setDocument(new PdfDocument(item, 0, null, null));
			} catch (RuntimeException | UnsatisfiedLinkError e) {
				// Both runtime and native-link errors are caught and only logged, so mDoc stays
				// null.
				logging.Logger.e(e);
			}
		}
	}

	/** An open document that is not released. */
	public boolean isValid() {
		return mDoc != null && !mDoc.isReleased();
	}

	/** The document when it holds the page, else null (the page is not in the PDF yet). */
	public PdfDocument getPage(int pageNumber, boolean load) {
		// Bounds are inclusive: with 10 pages, numbers 1 and 10 return the document, while 0 and
		// 11 return null.
		if (mDoc == null || mDoc.isReleased() || pageNumber < 1 || pageNumber > mDoc.getPageCount()) {
			return null;
		}
		return mDoc;
	}

	public void close() {
		release();
	}

	public int getCurrentPageNumber() {
		return mCurrentPageNumber;		
	}

	public void setCurrentPageNumber(int pageNumber) {
		// Out-of-range or unchanged numbers are ignored and nothing is refreshed or notified; for
		// example, OnTurnLeft on page 1 asks for page 0 and does nothing.
		if (mDoc != null && 1 <= pageNumber 
				&& pageNumber <= mDoc.getPageCount() 
				&& mCurrentPageNumber != pageNumber) {
			mCurrentPageNumber = pageNumber;
			// The view is asked to redraw before the listener is told of the new page.
			mDocView.refreshCurrentPage();
			mDocumentControllerListener.OnCurrentPageChanged();
		}
	}	
	
	public void setDocument(PdfDocument doc) {
		mDoc = doc;
		// Gives the document the PDF fonts directory as an absolute path ending in a slash.
		if (mDoc != null)
			mDoc.setEncodingDir(ResourceUrl.PDF_FONTS.getDirectory().getAbsolutePath() + "/");
		// A new document, even a null one, starts at page 1 and the view redraws, but no
		// page-change notification is sent.
		mCurrentPageNumber = 1;
		mDocView.refreshCurrentPage();
	}
	
	public PdfDocument getDocument() {
		return mDoc;
	}
	
	public void OnTurnRight() {
		// Past the last page setCurrentPageNumber rejects the number, so turning stops at either
		// end.
		setCurrentPageNumber(mCurrentPageNumber + 1);
	}
	
	public void OnTurnLeft() {
		setCurrentPageNumber(mCurrentPageNumber - 1);
	}

	@Override
	public void OnZoomChanged() {
		mDocumentControllerListener.OnCurrentZoomChanged();		
	}
	
	/**
	 * No-op default until setDocumentView replaces it; until then getCurrentZoom reports 0.
	 */
	private IDocumentView mDocView = new IDocumentView() {
		public void setDocumentViewNotificationListener(IDocumentViewNotification listener){}
		public void setDocumentController(IDocumentController docController){}
		public void clear() {};
		public float getCurrentZoom(){
			return 0;
		}
		public void refreshCurrentPage() {}
	};	
	
	@Override
	public void setDocumentView(IDocumentView docView) {
		mDocView = docView;
		// The wiring is two-way: the view gets this object as both its listener and its
		// controller, then draws the current page.
		mDocView.setDocumentViewNotificationListener(this);
		mDocView.setDocumentController(this);
		mDocView.refreshCurrentPage();
	}
	
	/**
	 * No-op default until setDocumentControllerNotification replaces it.
	 */
	private IDocumentControllerNotification mDocumentControllerListener = new IDocumentControllerNotification() {
		public void OnRenderTimeChanged() {}
		public void OnCurrentZoomChanged() {}
		public void OnCurrentPageChanged() {}
	};

	@Override
	public void setDocumentControllerNotification(IDocumentControllerNotification listener) {
		mDocumentControllerListener = listener;
	}

	@Override
	public float getCurrentZoom() {
		return mDocView.getCurrentZoom();
	}
	
	@Override
	public void clear() {
		mDocView.clear();
	}

	@Override
	public void OnDrawn() {
		mDocumentControllerListener.OnRenderTimeChanged();
	}

	@Override
	public String getFilePath() {		
		return mFilePath;
	}

	@Override
	public void setFilePath(String filePath) {
		mFilePath = filePath;		
	}
	
	public void release() {
		clear();
		// After this, isValid returns false and getPage returns null.
		GApp.sInstance.releasePdfDocumentDelayed(mDoc);
		mDoc = null;
	}
}
