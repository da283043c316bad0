package com.evsanor.pressreader.android.ui

/** What the order screen shows as a whole: its progress while the titles load, or their content. */
enum class OrderScreenState {
    Loading,
    Content
}
