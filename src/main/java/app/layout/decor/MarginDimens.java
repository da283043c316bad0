/*
 * Value holder for four margins whose left and right are always the no_space dimension resource. A
 * bit mask decides whether top and bottom keep the given values, and equals, hashCode and toString
 * cover all four fields.
 */
package app.layout.decor;

import com.evsanor.pressreader.android.hc.R;

public final class MarginDimens {
  public final int left, top, right, bottom;

  public MarginDimens() {
    // Mask 15 has both the 2 and 8 bits set, so the default puts no_space on all four sides and
    // the two zeros are never used.
    this(0, 0, 15);
  }

  public MarginDimens(
      int top,
      int bottom,
      int mask) {
    this.left = R.dimen.no_space;
    // Only bits 2 and 8 are read. Mask 2 replaces top only, mask 10 replaces both, and mask 0
    // keeps top and bottom as passed.
    this.top = ((mask & 2) != 0) ? R.dimen.no_space : top;
    this.right = R.dimen.no_space;
    this.bottom = ((mask & 8) != 0) ? R.dimen.no_space : bottom;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof MarginDimens)) return false;

    MarginDimens that = (MarginDimens) other;
    if (this.left != that.left) return false;
    if (this.top != that.top) return false;
    if (this.right != that.right) return false;
    return this.bottom == that.bottom;
  }

  @Override
  public int hashCode() {
    int hash = Integer.hashCode(left);
    hash = 31 * hash + Integer.hashCode(top);
    hash = 31 * hash + Integer.hashCode(right);
    hash = 31 * hash + Integer.hashCode(bottom);
    return hash;
  }

  @Override
  public String toString() {
    return "MarginDimens(left=" + left + ", top=" + top +
        ", right=" + right + ", bottom=" + bottom + ')' ;
  }
}
