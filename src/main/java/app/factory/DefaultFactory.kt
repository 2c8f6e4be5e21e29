/*
 * Overrides the platform factory so each created component is a new ThreadLocalRandomProvider
 * instance.
 */
package app.factory

import app.platform.PlatformFactory
import app.random.RandomIntSource
import app.random.threadlocal.ThreadLocalRandomProvider

open class DefaultFactory : PlatformFactory() {

    override fun createComponent(): RandomIntSource {
        return ThreadLocalRandomProvider()
    }
}
