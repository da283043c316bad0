/*
 * Defines the app's Material 3 type scale as one Typography instance built from fifteen TextStyles
 * on the default font family. Kotlin callers read it as MastheadTypography and Java callers as a
 * static field. Nothing is computed at run time: sizes fall from 57 sp to 11 sp. Letter spacing is
 * negative only for the largest style (-0.25 sp) and rises to between 0.1 and 0.5 sp for the
 * medium and small sizes, for example 0.4 sp at 12 sp.
 */
package app.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object Typography {
    /**
     * Fifteen styles passed to Typography by position, so reordering them changes which slot gets
     * which style. Each line height exceeds its size by 4 to 8; for example, 57 gets 64. The
     * eighth, ninth and last three styles are medium weight, and the rest normal.
     */
    @JvmField
    val typography = androidx.compose.material3.Typography(TextStyle(fontSize = 57.sp, fontWeight = FontWeight.Normal, fontFamily = FontFamily.Default, letterSpacing = (-0.25).sp, lineHeight = 64.sp), TextStyle(fontSize = 45.sp, fontWeight = FontWeight.Normal, fontFamily = FontFamily.Default, letterSpacing = 0.sp, lineHeight = 52.sp), TextStyle(fontSize = 36.sp, fontWeight = FontWeight.Normal, fontFamily = FontFamily.Default, letterSpacing = 0.sp, lineHeight = 44.sp), TextStyle(fontSize = 32.sp, fontWeight = FontWeight.Normal, fontFamily = FontFamily.Default, letterSpacing = 0.sp, lineHeight = 40.sp), TextStyle(fontSize = 28.sp, fontWeight = FontWeight.Normal, fontFamily = FontFamily.Default, letterSpacing = 0.sp, lineHeight = 36.sp), TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Normal, fontFamily = FontFamily.Default, letterSpacing = 0.sp, lineHeight = 32.sp), TextStyle(fontSize = 22.sp, fontWeight = FontWeight.Normal, fontFamily = FontFamily.Default, letterSpacing = 0.sp, lineHeight = 28.sp), TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Medium, fontFamily = FontFamily.Default, letterSpacing = 0.15.sp, lineHeight = 24.sp), TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Medium, fontFamily = FontFamily.Default, letterSpacing = 0.1.sp, lineHeight = 20.sp), TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Normal, fontFamily = FontFamily.Default, letterSpacing = 0.5.sp, lineHeight = 24.sp), TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Normal, fontFamily = FontFamily.Default, letterSpacing = 0.25.sp, lineHeight = 20.sp), TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Normal, fontFamily = FontFamily.Default, letterSpacing = 0.4.sp, lineHeight = 16.sp), TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Medium, fontFamily = FontFamily.Default, letterSpacing = 0.1.sp, lineHeight = 20.sp), TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Medium, fontFamily = FontFamily.Default, letterSpacing = 0.5.sp, lineHeight = 16.sp), TextStyle(fontSize = 11.sp, fontWeight = FontWeight.Medium, fontFamily = FontFamily.Default, letterSpacing = 0.5.sp, lineHeight = 16.sp))
}

/** The typography of the Masthead theme. */
val MastheadTypography = Typography.typography
