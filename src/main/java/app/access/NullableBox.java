/*
 * Immutable holder for a value that may be null. of(null) returns the shared EMPTY box, though the
 * public constructor can still make other empty boxes.
 */
package app.access;

public final class NullableBox<T> {
   public static final NullableBox<?> EMPTY = new NullableBox<>(null);
   public final T value;

   public NullableBox(T value) {
      this.value = value;
   }

   public static <T> NullableBox<T> of(T value) {
      return value == null ? (NullableBox<T>) EMPTY : new NullableBox<>(value);
   }
}
