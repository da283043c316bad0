/*
 * Each get() call builds a new CatalogSettingsUseCase; InstanceHolder keeps one shared factory,
 * created on first access.
 */
package app.catalog3;

public final class FilterProvider implements dagger.internal.Factory {

	public static final class InstanceHolder {
		public static final FilterProvider instance;

		static {
			instance = new FilterProvider();
		}
	}

	@Override
	public final Object get() {
		return new CatalogSettingsUseCase();
	}
}
