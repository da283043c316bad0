package theme

/**
 * The settings screen's handle on the app theme; the core component hands it out.
 */
class ThemeHelper
