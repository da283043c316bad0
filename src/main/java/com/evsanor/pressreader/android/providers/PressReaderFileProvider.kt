/*
 * Declares the app's own FileProvider subclass, adding no behavior to it.
 */
package com.evsanor.pressreader.android.providers

import androidx.core.content.FileProvider

class PressReaderFileProvider : FileProvider()
