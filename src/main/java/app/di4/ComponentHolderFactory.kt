package app.di4

interface ComponentHolderFactory {
    class Holder {
        companion object {
            /**
             * Static and mutable: instance stays null until something assigns it.
             */
            @JvmField
            var instance: ComponentHolderFactory? = null
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0

        /** The component AppInitializer put in [Holder.instance], as the screens read it. */
        val component: ComponentHolderFactory?
            get() = Holder.instance
    }
}
