package mediabrowser

/** What the media service does when audio output becomes noisy (headphones unplugged): pause playback. */
typealias ServiceComponent = () -> Unit
