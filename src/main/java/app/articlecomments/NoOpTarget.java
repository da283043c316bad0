/*
 * Empty type with no state or behaviour, built by NoOpTargetFactory.
 */
package app.articlecomments;

public final class NoOpTarget {
}
