package catalog

import com.google.gson.reflect.TypeToken

/**
 * Subclassing keeps the generic type List<ServiceCatalog.Publication> at runtime, so Gson can deserialize
 * the list despite erasure.
 */
class ReadingItemListToken : TypeToken<List<ServiceCatalog.Publication>>()
