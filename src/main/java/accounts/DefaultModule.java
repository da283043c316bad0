/*
 * Stateless UiState value, shared through its single INSTANCE.
 */
package accounts;

import app.viewmodel.UiState;

public final class DefaultModule implements UiState {
    public static final DefaultModule INSTANCE = new DefaultModule();
}
