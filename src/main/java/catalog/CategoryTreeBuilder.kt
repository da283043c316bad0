package catalog

import xml.XmlNode
import java.util.HashMap
import java.util.LinkedList

/**
 * Walks the titles view (catalog.BackgroundTask kind 0) breadth-first. Each "category" node becomes
 * a Category under its parent ([root] for the top level), kept by name in [categoryMap]; [parentMap]
 * maps a category name to its parent and [childMap] a publication cid to its last category. Each node
 * with a "cid" attribute becomes a ServiceCatalog.Publication; the list of them is the result.
 */
class CategoryTreeBuilder(
    private val categoryMap: HashMap<String, Category>,
    private val parentMap: HashMap<String, Category>,
    private val catalog: ServiceCatalog,
    private val queue: LinkedList<Category>,
    private val root: Category,
    private val childMap: HashMap<String, Category>
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        val publications = ArrayList<ServiceCatalog.Publication>()
        val top = value as? XmlNode ?: return publications
        val nodes = LinkedList<XmlNode>()
        root.serviceId = catalog.service.id
        nodes.add(top)
        queue.add(root)
        while (nodes.isNotEmpty()) {
            val node = nodes.removeFirst()
            val parent = queue.removeFirst()
            for (child in node.children) {
                val cid = child.attr("cid")
                if (!cid.isNullOrEmpty()) {
                    childMap[cid] = parent
                    publications.add(ServiceCatalog.Publication(cid, child.attr("tag") ?: "",
                        listOfNotNull(parent.name), values(child, "supplement"), values(child, "edition"),
                        child.attr("night-edition") ?: ""))
                } else if (child.name == "category") {
                    val name = child.attr("name") ?: continue
                    val category = categoryMap.getOrPut(name) { Category(child.attr("id"), name) }
                    category.parent = parent
                    category.level = parent.level + 1
                    category.serviceId = catalog.service.id
                    parentMap[name] = parent
                    nodes.add(child)
                    queue.add(category)
                }
            }
        }
        return publications
    }

    private fun values(node: XmlNode, tag: String): List<String> =
        node.children.filter { it.name == tag }.mapNotNull { it.attr("cid") ?: it.value }
}
