package app.reader

import android.view.ViewGroup
import app.ui4.BaseFragment

/**
 * A fragment that hosts other content in [container] and refreshes its own toolbar when a posted
 * task asks it to (UiUpdateRunnable kind 6).
 */
abstract class ContainerFragment : BaseFragment() {

    @JvmField var container: ViewGroup? = null

    abstract override fun updateToolbar()
}
