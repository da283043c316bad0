/*
 * Adapts a Kotlin function to an RxJava Consumer. Every _id value, listed or not, reaches the same
 * call, so accept simply forwards each item to constraint.
 */
package app.actions2

class RouterConsumer<T>(
	val _id: Int,
	val constraint: (T) -> Unit
) : io.reactivex.functions.Consumer<T>
{

	override fun accept(x: T)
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

			9 -> constraint.invoke(x)

			10 -> constraint.invoke(x)

			11 -> constraint.invoke(x)

			12 -> constraint.invoke(x)

			else -> constraint.invoke(x)
		}
	}
}
