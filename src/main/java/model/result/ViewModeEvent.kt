package model.result

import app.banner.LayoutMode

/**
 * Posted on the app event bus when the user picks the list or grid layout of My Library.
 */
class ViewModeEvent(val mode: LayoutMode)
