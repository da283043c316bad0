package app.providers;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.StateFlow;
import kotlin.Unit;
/**
 * getImageUrl and getLink return StateFlow values; refresh completes through its continuation.
 */
public interface ItemInfo {
    String formatLabel(String param);

    StateFlow getImageUrl();

    StateFlow getLink();

    String getSubtitle();

    Object refresh(Continuation<? super Unit> param);
}
