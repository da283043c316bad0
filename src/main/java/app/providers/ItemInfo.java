package app.providers;

import kotlin.coroutines.Continuation;
import l10.x0_2;

import kotlin.Unit;
/**
 * getImageUrl and getLink return x0_2 values; refresh completes through its continuation.
 */
public interface ItemInfo {
    String formatLabel(String param);

    x0_2 getImageUrl();

    x0_2 getLink();

    String getSubtitle();

    Object refresh(Continuation<? super Unit> param);
}
