package app.access

import android.net.wifi.ScanResult

/**
 * Orders Wi-Fi scan results strongest signal first.
 */
class ScanComparator(private val kind: Int) : Comparator<ScanResult> {
    override fun compare(first: ScanResult, second: ScanResult): Int = second.level.compareTo(first.level)
}
