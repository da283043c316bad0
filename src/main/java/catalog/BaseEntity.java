/*
 * Base for entities with a numeric id, which starts at -1 until assigned.
 */
package catalog;

public abstract class BaseEntity {
	public long id;

	public BaseEntity() {
		id=-1;
	}
}
