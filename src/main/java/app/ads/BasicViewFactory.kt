package app.ads

import ads.ViewFactory

/**
 * The ad view factories the app component picks from (ItemPair's first and second).
 */
interface BasicViewFactory : ViewFactory
