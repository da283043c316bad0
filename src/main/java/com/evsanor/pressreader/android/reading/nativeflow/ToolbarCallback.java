package com.evsanor.pressreader.android.reading.nativeflow;

/** What the article view's toolbar coordinator reports back to; the article view needs nothing from it. */
public class ToolbarCallback {
}
