package styles

import com.evsanor.pressreader.android.hc.R

/**
 * The attribute sets of the settings row views (declared in values/p10.xml): a row's name and
 * hidden divider, an action row's centred name, a property row's value.
 */
object SettingsStyleables {
    @JvmField val settingsView: IntArray = R.styleable.SettingsView
    @JvmField val settingsActionView: IntArray = R.styleable.SettingsActionView
    @JvmField val settingsPropertyView: IntArray = R.styleable.SettingsPropertyView
}
