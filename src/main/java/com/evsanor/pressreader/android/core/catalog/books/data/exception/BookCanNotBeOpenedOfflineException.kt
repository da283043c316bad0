package com.evsanor.pressreader.android.core.catalog.books.data.exception

/**
 * A stored book cannot be opened offline
 */
class BookCanNotBeOpenedOfflineException : Exception(" no stored licence, the offline period is over or the device clock was set back.:Book can not be opened offline")
