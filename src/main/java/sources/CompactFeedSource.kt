package sources

/** A feed source whose articles the home feed lays out as compact blocks. */
interface CompactFeedSource
