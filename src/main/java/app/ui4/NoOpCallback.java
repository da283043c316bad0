/*
 * Stateless UiState implementation, shared through INSTANCE.
 */
package app.ui4;

import app.viewmodel.UiState;

public final class NoOpCallback implements UiState {

    public static final NoOpCallback INSTANCE = new NoOpCallback();
}
