/*
 * NamedItem that adds a label; enabled is set to true by the only constructor.
 */
package app.book;

public final class LabeledItem extends NamedItem {
  public final String label;
  public final boolean enabled;

  public LabeledItem(String name, String label) {
    super(name);
    this.label = label;
    this.enabled = true;
  }
}
