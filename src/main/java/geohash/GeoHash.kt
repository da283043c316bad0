package geohash

/**
 * A geohash: [significantBits] bits, left-aligned in [bits], alternating longitude and latitude
 * halvings starting with longitude. The hotspot scanner builds one bit by bit and steps to its
 * neighbouring cells through the latitude and longitude bits.
 */
class GeoHash(@JvmField var bits: Long = 0L) {
    @JvmField var significantBits: Byte = 0
    lateinit var boundingBox: BoundingBox

    /** The latitude bits, right-aligned, and their count. */
    fun latitudeBits(): LongArray {
        val counts = latLonBitCounts()
        return longArrayOf(everySecondBit(bits shl 1, counts[0]), counts[0].toLong())
    }

    /** The longitude bits, right-aligned, and their count. */
    fun longitudeBits(): LongArray {
        val counts = latLonBitCounts()
        return longArrayOf(everySecondBit(bits, counts[1]), counts[1].toLong())
    }

    /** The hash in base 32; [significantBits] must be a multiple of 5. */
    fun toBase32(): String {
        require(significantBits % 5 == 0) { "Cannot convert a geohash of $significantBits bits to base 32" }
        val buffer = StringBuilder()
        var remaining = bits
        repeat(significantBits / 5) {
            buffer.append(BASE32[((remaining and FIRST_FIVE_BITS) ushr 59).toInt()])
            remaining = remaining shl 5
        }
        return buffer.toString()
    }

    private fun latLonBitCounts(): IntArray {
        val half = significantBits / 2
        return if (significantBits % 2 == 0) intArrayOf(half, half) else intArrayOf(half, half + 1)
    }

    private fun addBit(on: Boolean) {
        significantBits = (significantBits + 1).toByte()
        bits = bits shl 1
        if (on) bits = bits or 1L
    }

    companion object {
        private const val BASE32 = "0123456789bcdefghjkmnpqrstuvwxyz"
        private const val FIRST_BIT = Long.MIN_VALUE
        private const val FIRST_FIVE_BITS = -0x800000000000000L

        private fun everySecondBit(source: Long, count: Int): Long {
            var copy = source
            var value = 0L
            repeat(count) {
                if (copy and FIRST_BIT == FIRST_BIT) value = value or 1L
                value = value shl 1
                copy = copy shl 2
            }
            return value ushr 1
        }

        /** Sets the cell of [hash] from the ranges its bits narrowed down to. */
        @JvmStatic
        fun setBoundingBox(hash: GeoHash, latitudeRange: DoubleArray, longitudeRange: DoubleArray) {
            hash.boundingBox = BoundingBox(latitudeRange[0], latitudeRange[1], longitudeRange[0], longitudeRange[1])
        }

        /** The hash whose latitude and longitude bits (value, count) are the given ones. */
        @JvmStatic
        fun fromLatLonBits(latBits: LongArray, lonBits: LongArray): GeoHash {
            val hash = GeoHash()
            var latitude = latBits[0] shl (64 - latBits[1].toInt())
            var longitude = lonBits[0] shl (64 - lonBits[1].toInt())
            val latitudeRange = doubleArrayOf(-90.0, 90.0)
            val longitudeRange = doubleArrayOf(-180.0, 180.0)
            var latitudeTurn = false
            repeat((latBits[1] + lonBits[1]).toInt()) {
                val range = if (latitudeTurn) latitudeRange else longitudeRange
                val on = (if (latitudeTurn) latitude else longitude) and FIRST_BIT == FIRST_BIT
                val middle = (range[0] + range[1]) / 2
                if (on) range[0] = middle else range[1] = middle
                hash.addBit(on)
                if (latitudeTurn) latitude = latitude shl 1 else longitude = longitude shl 1
                latitudeTurn = !latitudeTurn
            }
            hash.bits = hash.bits shl (64 - hash.significantBits)
            setBoundingBox(hash, latitudeRange, longitudeRange)
            return hash
        }
    }
}
