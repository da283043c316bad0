/*
 * Holds a point in degrees and computes great-circle distances with the haversine formula on a
 * sphere of the mean earth radius.
 */
package geohash

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

/** A point on the earth, in degrees. */
data class GeoPoint(val latitude: Double, val longitude: Double) {

    companion object {
        private const val EARTH_RADIUS_METERS = 6_371_008.8

        /** The great-circle distance between two points, in meters. */
        @JvmStatic
        fun distanceInMeters(from: GeoPoint, to: GeoPoint): Double {
            val lat1 = Math.toRadians(from.latitude)
            val lat2 = Math.toRadians(to.latitude)
            val dLat = lat2 - lat1
            val dLon = Math.toRadians(to.longitude - from.longitude)
            val h = sin(dLat / 2) * sin(dLat / 2) + cos(lat1) * cos(lat2) * sin(dLon / 2) * sin(dLon / 2)
            // Clamping sqrt(h) to 1 keeps asin in range when rounding lifts h slightly above 1 for
            // near-antipodal points.
            return 2 * EARTH_RADIUS_METERS * asin(min(1.0, sqrt(h)))
        }
    }
}
