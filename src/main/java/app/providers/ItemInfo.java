package app.providers;

import dy.Continuation;

import l10.x0_2;

import yx.Unit;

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
