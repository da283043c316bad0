package app.catalog3;

public final class FilterProvider implements pw.c_2 {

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
