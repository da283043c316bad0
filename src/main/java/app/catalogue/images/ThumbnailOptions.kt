package app.catalogue.images

/** How a publication thumbnail is drawn. */
class ThumbnailOptions {
    /** Whether the thumbnail gets a drop shadow. */
    enum class ShadowMode { None, Shadow }
}
