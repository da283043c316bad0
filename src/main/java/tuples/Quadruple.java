/*
 * Holds four values in final fields set once by the constructor; without equals or hashCode,
 * instances compare by identity.
 */
package tuples;

/** Four values carried together. */
public final class Quadruple<A, B, C, D> {
    public final A first;
    public final B second;
    public final C third;
    public final D fourth;

    public Quadruple(A first, B second, C third, D fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}
