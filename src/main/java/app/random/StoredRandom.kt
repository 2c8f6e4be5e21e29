package app.random

import java.util.Random

/**
 * Random provider that returns the [Random] held in [storage].
 */
class StoredRandom : RandomProvider() {

    val storage: RandomStorage = RandomStorage()

    /**
     * Returns whatever storage currently holds; no new Random is created here.
     */
    override fun getRandom(): Random {
        return storage.get()
    }
}
