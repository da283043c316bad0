/*
 * Mutable holder for a raw list of profile items; the list starts empty rather than null.
 */
package profile;

import java.util.ArrayList;

public final class ProfileList {
    public ArrayList items = new ArrayList();
}
