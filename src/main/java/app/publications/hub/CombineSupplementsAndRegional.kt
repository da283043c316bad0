/*
 * Joins a supplements list and a regional list into a pair, supplements first.
 */
package app.publications.hub

object CombineSupplementsAndRegional : Function2<List<*>, List<*>, Pair<List<*>, List<*>>> {
    override fun invoke(
        supplements: List<*>,
        regional: List<*>
    ): Pair<List<*>, List<*>> = supplements to regional
}
