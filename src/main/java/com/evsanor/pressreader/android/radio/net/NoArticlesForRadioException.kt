package com.evsanor.pressreader.android.radio.net

/** An issue whose sections hold no article at all, so there is nothing for the radio to read out. */
class NoArticlesForRadioException : Exception("The issue has no articles to play")
