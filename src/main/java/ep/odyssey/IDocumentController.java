/*
 * Contract for a controller that exposes a PdfDocument, its current page and file path, is bound
 * to a view, and reports to one listener.
 */
package ep.odyssey;

public interface IDocumentController {
	public void setDocumentView(IDocumentView docView);
	public float getCurrentZoom();
	
	public void setDocumentControllerNotification(IDocumentControllerNotification listener);
	
	public void setFilePath(String filePath);
	public String getFilePath();
	
	public int getCurrentPageNumber();
	public PdfDocument getDocument();
	
	public void clear();
	
}
