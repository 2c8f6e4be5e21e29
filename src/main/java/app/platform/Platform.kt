package app.platform

import app.factory.DefaultFactory

object Platform {
    /** The factory this platform uses; its random source is thread-local. */
    val instance: PlatformFactory = DefaultFactory()
}
