/*
 * Subclass of MediaItem that adds no members; VideoBlock extends it.
 */
package app.reader2;

public class BasePageItem extends MediaItem {
}
