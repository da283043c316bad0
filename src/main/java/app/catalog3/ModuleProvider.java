package app.catalog3;

import app.database.NewspaperGroupTable;
import app.dralalia.MirovikManager;
import app.modules.ModuleHolder;
import app.services.ProvidedModule;
import app.storage.AccessDatabase;

public final class ModuleProvider implements dagger.internal.Factory {

	public final Object provider;
	public final int kind;

	public ModuleProvider(int kind, Object provider) {
		this.kind = kind;
		this.provider = provider;
	}

	@Override
	public final Object get() {
		int kind = this.kind;
		Object provider = this.provider;
		// Kinds 0 and 1 expect an javax.inject.Provider provider, while any other kind expects a ModuleHolder. A
		// mismatched object throws ClassCastException.
		switch(kind) {
			case 0:
				MirovikManager mirovikManager = (MirovikManager) ((javax.inject.Provider)provider).get();
				return new InterestCellBinder(mirovikManager);
			case 1:
				AccessDatabase accessDatabase = (AccessDatabase) ((javax.inject.Provider)provider).get();
				return new NewspaperGroupTable(accessDatabase);
			default:
				// A null module is rejected here with the @Provides message instead of being
				// returned.
				ProvidedModule api = ((ModuleHolder)provider).module;
				dagger.internal.Preconditions.checkNotNull(api, "Cannot return null from a non-@Nullable @Provides method");
				return api;
		}
	}
}
