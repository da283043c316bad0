package app.readersettings

/**
 * The paragraph alignment chosen in the book reader's settings. The reader's navigator can only
 * show LEFT and JUSTIFY.
 */
enum class TextAlignment2 {
    LEFT, RIGHT, CENTER, JUSTIFY
}
