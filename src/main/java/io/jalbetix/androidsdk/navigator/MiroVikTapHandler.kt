/*
 * Calls zone.callback only for taps strictly inside zone.geometry; y must exceed bottom and stay
 * below top, edges excluded.
 */
package io.jalbetix.androidsdk.navigator

internal class MiroVikTapHandler(private val zone: MiroVik): (TapLocation) -> Unit {
  override fun invoke(tapLocation: TapLocation) {
    val geometry = zone.geometry
    if (tapLocation.x < geometry.right && tapLocation.x > geometry.left) {
      if (tapLocation.y > geometry.bottom && tapLocation.y < geometry.top) {
        zone.callback.invoke()
      }
    }
  }
}
