package app.platform

import app.random.RandomIntSource
import app.random.StoredRandom

/**
 * Makes the platform's components. Without a better source, random numbers come from a
 * per-thread Random held in [StoredRandom]'s storage.
 */
open class PlatformFactory {
    open fun createComponent(): RandomIntSource = StoredRandom()

    fun defaultRandom(): RandomIntSource = createComponent()
}
