package ads

import androidx.fragment.app.Fragment

/**
 * Ties an ad or campaign callback to the fragment that shows it, so that an action posted from the
 * callback (MainActionRunnable kind 5, SliderActionRunnable kind 3) reaches that fragment.
 */
class AdContainer(@JvmField val fragment: Fragment)
