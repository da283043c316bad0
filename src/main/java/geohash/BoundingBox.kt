package geohash

/** The latitude and longitude ranges of a geohash cell, in degrees. */
data class BoundingBox(val minLat: Double, val maxLat: Double, val minLon: Double, val maxLon: Double)
