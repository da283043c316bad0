/*
 * Adapts a Kotlin lambda to RxJava's Consumer and Function; apply throws when the lambda returns
 * null.
 */
package app.dialogs

class FunctionForwarder
  constructor(val kind: Int, val target: (Any?) -> Any?) :
  io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.Function<Any?, Any?> {

  override fun accept(t: Any?) {
    target(t)
  }

  override fun apply(t: Any): Any = target(t)!!
}
