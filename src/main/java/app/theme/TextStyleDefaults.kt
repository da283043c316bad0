package app.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

object TextStyleDefaults {
    /**
     * Built once, when the class loads, from one style in Typography.typography, so that class is
     * initialised first.
     */
    @JvmField
    val defaultTextStyle: TextStyle = Typography.typography.titleLarge.copy(fontFamily = FontFamily.SansSerif, fontWeight = FontWeight.Bold)
}
