/*
 * Generic interface with two type parameters and no members at all.
 */
package functional;

public interface Marker<T1, T2> {}
