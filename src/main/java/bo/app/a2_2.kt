/*
 * Declares a contract that produces a JSONObject; its one default method, f(), returns the
 * forJsonPut() result rendered as a string.
 */
package bo.app

import com.braze.models.IPutIntoJson
import org.json.JSONObject

interface a2_2 : IPutIntoJson<JSONObject> {
  companion object a_2

  fun f(): String = forJsonPut().toString()

  fun a(): j1_2

  fun a(value: v5_2)

  fun a(value: String)

  fun m(): Boolean

  fun q(): JSONObject

  fun s(): v5_2

  fun t(): String
}
