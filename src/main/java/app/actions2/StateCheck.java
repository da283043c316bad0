/*
 * Single-method interface whose check() returns a boolean result.
 */
package app.actions2;

public interface StateCheck {
    boolean check();
}
