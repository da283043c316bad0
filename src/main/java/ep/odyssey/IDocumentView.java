/*
 * Contract for a view that is bound to a controller and a notification listener, redraws the
 * current page and reports its zoom.
 */
package ep.odyssey;

public interface IDocumentView {
	public void setDocumentViewNotificationListener(IDocumentViewNotification listener);
	public void setDocumentController(IDocumentController docController);
	
	public void refreshCurrentPage();
	public float getCurrentZoom();
	
	public void clear();
}
