package app.random

import java.util.Random

/** A [RandomIntSource] that draws from the [Random] that [getRandom] hands out at each call. */
abstract class RandomProvider : RandomIntSource() {
    abstract fun getRandom(): Random

    override fun nextInt(): Int = getRandom().nextInt()
}
