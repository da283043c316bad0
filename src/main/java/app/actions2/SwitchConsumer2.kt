/*
 * Wraps a function taking a nullable argument as an RxJava Consumer<Any?>, and accept forwards
 * each item, null included, to constraint. Each _id, including unlisted ones such as 9 or negative
 * values, ends in the same call, so _id does not change the outcome.
 */
package app.actions2

class SwitchConsumer2(
	val _id: Int,
	val constraint: (Any?) -> Unit
) : io.reactivex.functions.Consumer<Any?>
{

	override fun accept(x: Any?)
	{
		when (_id)
		{
			0 -> constraint.invoke(x)

			1 -> constraint.invoke(x)

			2 -> constraint.invoke(x)

			3 -> constraint.invoke(x)

			4 -> constraint.invoke(x)

			5 -> constraint.invoke(x)

			6 -> constraint.invoke(x)

			7 -> constraint.invoke(x)

			8 -> constraint.invoke(x)

			10 -> constraint.invoke(x)

			11 -> constraint.invoke(x)

			12 -> constraint.invoke(x)

			13 -> constraint.invoke(x)

			14 -> constraint.invoke(x)

			15 -> constraint.invoke(x)

			16 -> constraint.invoke(x)

			17 -> constraint.invoke(x)

			18 -> constraint.invoke(x)

			19 -> constraint.invoke(x)

			else -> constraint.invoke(x)
		}
	}
}
