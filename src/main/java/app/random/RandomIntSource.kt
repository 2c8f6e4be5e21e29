package app.random

import app.platform.Platform
import java.io.Serializable

/**
 * Source of random `Int`s with a default implementation.
 */
abstract class RandomIntSource {
    /**
     * Generates the next random `Int`.
     */
    abstract fun nextInt(): Int

    /**
     * Default implementation of `RandomIntSource`, delegating to [defaultRandom].
     */
    class DefaultIntSource : RandomIntSource(), Serializable {
        /**
         * Reads defaultRandom on every call, so all DefaultIntSource instances share the
         * platform's source.
         */
        override fun nextInt(): Int = defaultRandom.nextInt()
    }

    /**
     * defaultRandom is taken from Platform.instance once, when this companion first loads.
     */
    companion object {
        @JvmField
        val DEFAULT = DefaultIntSource()

        /**
         * The platform's default `RandomIntSource`.
         */
        @JvmField
        val defaultRandom: RandomIntSource = Platform.instance.defaultRandom()
    }
}
