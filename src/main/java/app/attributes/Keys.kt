/*
 * Keys compare and hash by name alone and ignore their type parameter, so Key<Int>("a") equals
 * Key<String>("a").
 */
package app.attributes

abstract class Keys {

    class Key<T>(val name: String) {
        override fun equals(other: Any?): Boolean {
            return other is Key<*> && name == other.name
        }

        override fun hashCode(): Int {
            return name.hashCode()
        }

        override fun toString(): String = name
    }

    class Marker<T>
}
