/*
 * Models ad units as a closed set of kinds that share a unit id, article placement and position,
 * and that each serialize to a Gson JsonObject. Each subclass overrides toJson to add its own
 * fields. The final toString returns that JSON's text, so printing any unit shows its serialized
 * form.
 */
package ads2

import com.google.gson.JsonObject

sealed class AdUnit(
    val unitId: String,
    val placement: ArticlePlacement,
    val position: AdPosition
) {

    /**
     * This base version yields an empty object, and every subclass shown overrides it.
     */
    open fun toJson(): JsonObject = JsonObject()

    class BannerAd(unitId: String, placement: ArticlePlacement, position: AdPosition) :
        AdUnit(unitId, placement, position) {

        override fun toJson(): JsonObject {
            return JsonObject().apply {
                addProperty("unitId", unitId)
                addProperty("placement", placement.getPlacement())
                addProperty("position", position.getPosition())
            }
        }
    }

    class InterstitialAd(
        unitId: String,
        placement: ArticlePlacement,
        position: AdPosition,
        val interstitialFirst: Int,
        val interstitialBetween: Int,
        val interstitialPerSession: Int,
        val interstitialSizes: List<Pair<Int, Int>>
    ) : AdUnit(unitId, placement, position) {

        override fun toJson(): JsonObject {
            return JsonObject().apply {
                addProperty("unitId", unitId)
                addProperty("placement", placement.getPlacement())
                addProperty("interstitialFirst", interstitialFirst)
                addProperty("interstitialBetween", interstitialBetween)
                addProperty("interstitialPerSession", interstitialPerSession)
                // The sizes become one comma-joined string of width x height pairs; for example,
                // [(320,50),(300,250)] gives "320x50,300x250". Unlike the other kinds, this one
                // writes no position.
                addProperty("interstitialSizes", interstitialSizes.joinToString(",") { "${it.first}x${it.second}" })
            }
        }
    }

    class InlineAd(
        unitId: String,
        placement: ArticlePlacement,
        position: AdPosition,
        val inlinePosition: Int
    ) : AdUnit(unitId, placement, position) {

        override fun toJson(): JsonObject {
            return JsonObject().apply {
                addProperty("unitId", unitId)
                addProperty("placement", placement.getPlacement())
                addProperty("position", position.getPosition())
                addProperty("inlinePosition", inlinePosition)
            }
        }
    }

    /**
     * Because it is final, no subclass can make its string form differ from its JSON.
     */
    final override fun toString(): String {
        return toJson().toString()
    }
}
