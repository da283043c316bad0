package app.catalog3;

import app.database.NewspaperGroupTable;
import app.access.DatabaseHelper;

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
			case 1:
				DatabaseHelper accessDatabase = (DatabaseHelper) ((javax.inject.Provider)provider).get();
				return new NewspaperGroupTable(accessDatabase);
			default:
				// Kind 0 (InterestCellBinder) and the module-holder kind are another version's
				// branches; they moved unchanged to ModuleProviderOtherBranches (left out).
				// AppComponentImpl builds this class with kind 1 only.
				throw new UnsupportedOperationException("ModuleProvider kind " + kind);
		}
	}
}
