package app.theme

/**
 * The app's colour palette for Compose screens, with a flag for light palettes: the first commit's PressReaderColors.
 */
typealias AppColors = PressReaderColors
