/*
 * Callbacks a controller fires when zoom, current page or render time change.
 */
package ep.odyssey;

public interface IDocumentControllerNotification {
	
	public void OnCurrentZoomChanged();
	
	public void OnCurrentPageChanged();
	
	public void OnRenderTimeChanged();
}
