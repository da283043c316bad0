package app.dialogs

/**
 * Serves as both interfaces with one lambda; accept drops the result apply returns.
 */
class FunctionForwarder
  constructor(val kind: Int, val target: (Any?) -> Any?) :
  bx.e_2<Any?>, bx.i_2<Any?, Any?> {

  override fun accept(t: Any?) {
    target(t)
  }

  override fun apply(t: Any?): Any? = target(t)
}
