/*
 * Operations a catalog offers: loading and refreshing its stored titles, notifying a listener when
 * a load finishes, language, country and newspaper queries, and deleting its data.
 */
package com.evsanor.pressreader.android.core.catalog;

import java.util.List;

public interface CatalogBase {

	public void setOnCatalogLoadedListener(OnCatalogLoadedListener listener);
	public void removeOnCatalogLoadedListener();
	public boolean isUpdating ();
	public boolean isEmpty();
	public void update ();
	public List<Country> getCountries();
	public List<Language> getLanguages();
	public int getNewspapersCountByLanguage(String language);
	public List<Newspaper> getNewspapersByLanguage (String language);
	public void delete ();
	public boolean isCatalogNeedToBeUpdated();
	public Language getLanguagyByIso(String iso);
	
	
	/**
	 * Catalog calls this from onPostExecute, on the main thread, and only after a successful load.
	 */
	public interface OnCatalogLoadedListener {
		public void onCatalogLoaded();
	}

}
