/*
 * Builds a Pair from two strings in argument order, used as the zip combiner in startAuthFlow.
 */
package app.auth2

val PairCreator: (String, String) -> Pair<String, String> = { first, second -> Pair(first, second) }
