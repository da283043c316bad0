package app.model

/**
 * An entry of a list that ViewHelpers.containsItem looks up by equality.
 */
interface Item
