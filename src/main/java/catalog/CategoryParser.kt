/*
 * Builds a category tree from nested XML nodes into a map keyed by the name attribute, recursing
 * so each node's children receive it as parent. A name already in the map updates that entry in
 * place instead of adding a duplicate, and its parent becomes the one seen last.
 */
package catalog

import dates.optGetValue
import xml.XmlNode

class CategoryParser(context: CatalogUpdater) {

    val context: CatalogUpdater = context

    val service = context.service

    fun parseCategories(dictionary: HashMap<String, Category>, node: XmlNode, pareCat: Category?) {
        node.children
            .forEach { category ->
                val name = category.attr("name")
                val value: Category
                if (dictionary.containsKey(name)) {
                    value = dictionary[name]!!
                    // Existing entries keep their id2 when the node has no id, take order 0 when
                    // none is given, and keep their serviceId.
                    value.name = optGetValue(category, "name", null)
                    value.displayName =
                        optGetValue(category, "display-name", value.name)
                    value.slug = optGetValue(category, "slug", value.name)
                    value.id2 = optGetValue(category, "id", value.id2)
                    value.order = optGetValue(category, "order", "0").toInt()
                    value.parent = pareCat

                } else {
                    value = Category(
                        optGetValue(category, "id", null),
                        optGetValue(category, "name", null)
                    )
                    value.displayName = optGetValue(category, "display-name", value.name)

                    value.slug = optGetValue(category, "slug", value.name)
                    value.order = optGetValue(category, "order", "0").toInt()
                    value.serviceId = service.id
                    value.parent = pareCat
                    dictionary[name] = value
                }
                // Recursion depth follows the XML nesting depth.
                parseCategories(dictionary, category, value)
            }
    }

}
