/*
 * Callbacks a view sends for page turns, zoom changes and finished drawing.
 */
package ep.odyssey;

public interface IDocumentViewNotification {
	
	public void OnTurnLeft();
	public void OnTurnRight();
	
	public void OnZoomChanged();
	
	public void OnDrawn();
}
