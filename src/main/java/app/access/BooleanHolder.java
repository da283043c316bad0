/*
 * Mutable box for one boolean, so code can share and update a flag by reference.
 */
package app.access;

public class BooleanHolder
{
    public boolean value;
}
