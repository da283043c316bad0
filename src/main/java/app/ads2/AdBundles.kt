package app.ads2

/**
 * The advertisement bags of an issue, which MyLibraryItem.downloadAdvertisements stores beside
 * the issue files; a null or empty url is skipped.
 */
class AdBundles {
    @JvmField var bagUrl: String? = null
    @JvmField var adviceBagUrl: String? = null
    @JvmField var unreadBagUrl: String? = null
    @JvmField var newsstandBagUrl: String? = null
    @JvmField var newsstandAdviceBagUrl: String? = null
    @JvmField var newsstandUnreadBagUrl: String? = null
}
