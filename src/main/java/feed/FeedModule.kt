package feed

/** The feed's dependency module; the factory that builds the feed repository keeps it as its source. */
class FeedModule
