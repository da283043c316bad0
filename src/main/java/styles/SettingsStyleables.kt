package styles

import com.evsanor.pressreader.android.hc.R

/**
 * The attribute sets the settings rows read from their XML: settingsView is (hide divider, name),
 * settingsActionView is (centre the name), settingsPropertyView is (value).
 */
object SettingsStyleables {
    @JvmField val settingsView: IntArray = R.styleable.SettingsView
    @JvmField val settingsActionView: IntArray = R.styleable.SettingsActionView
    @JvmField val settingsPropertyView: IntArray = R.styleable.SettingsPropertyView
}
