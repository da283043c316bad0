/*
 * Supplies the link's raw target, unchanged, as the lazy targetKey.
 */
package app.reader2

class LinkTargetProvider(private val link: Link2) : () -> String {
    override fun invoke(): String = link._target
}
