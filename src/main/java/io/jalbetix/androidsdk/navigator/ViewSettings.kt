package io.jalbetix.androidsdk.navigator

/**
 * The reflowable reader's layout and typography, sent to the JavaScript navigator as one JSON
 * object (see [ViewSettingsAdapter]); a null field keeps the navigator's own value.
 */
data class ViewSettings(
    val columnGap: Int? = null,
    val lineHeight: Double? = null,
    val wordSpacing: Double? = null,
    val fontSize: Int? = null,
    val fontFamily: String? = null,
    val spreadMode: SpreadMode? = null,
    val readingMode: ReadingMode? = null,
    val letterSpacing: Double? = null,
    val paragraphSpacing: Double? = null,
    val textAlignment: TextAlignment? = null,
    val hyphens: Boolean? = null,
    val ligatures: Boolean? = null,
    val advancedSettings: AdvancedSettings? = null,
    val pageMargins: Double? = null,
)
