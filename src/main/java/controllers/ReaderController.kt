package controllers

import android.content.res.Configuration
import android.os.Bundle
import com.bluelinelabs.conductor.Controller

/** A controller shown over a reader; told when the reader activity's configuration changes. */
abstract class ReaderController(args: Bundle? = null) : Controller(args) {
    open fun onActivityConfigurationChanged(newConfig: Configuration) {}
}
