/*
 * Contract for a filter that tests a raw LinkedList and reports an integer type and an integer
 * order.
 */
package app.listing;

import java.util.LinkedList;

public interface ItemFilter {
  boolean matches(LinkedList items);
  int getType();
  int getOrder();
}
