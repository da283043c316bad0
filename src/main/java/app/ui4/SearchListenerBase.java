/*
 * Marker interface over UiEvent that adds no members.
 */
package app.ui4;

import app.viewmodel.UiEvent;

public interface SearchListenerBase extends UiEvent {
}
