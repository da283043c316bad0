/*
 * Calls the activity's back-press handling, or does nothing when the fragment has no activity.
 */
package app.publications2

class BackPressedAction(private val hubFragment: SearchFragment) : () -> Unit {
    override fun invoke() {
        hubFragment.activity?.onBackPressed()
    }
}
