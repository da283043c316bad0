package app.model2

/**
 * number and label are plain parameters, not properties, so only the range ends are kept.
 */
class PageRange(number: String, val rangeStart: Int, val rangeEnd: Int, label: String?)
