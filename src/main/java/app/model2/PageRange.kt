package app.model2

/**
 * A page's size as the issue data gives it. The number and label are plain parameters, not
 * properties, so only the size is kept.
 */
class PageRange(smartPageNumber: String, val realWidth: Int, val realHeight: Int, label: String?)
