package catalog

import com.google.gson.reflect.TypeToken

/** The gson type of the stored night edition list. */
class NightEditionListType : TypeToken<List<ServiceCatalog.Publication>>()
