package cz.dornetix.newsfeed

import service.RecommendationService

/**
 * Starts the recommendation service stand-in in-process on a free loopback port and points the
 * app at it (system property "newsfeed.service"). Call [RecommendationService.stop] when done.
 */
object TestService {
    fun start(): RecommendationService =
        RecommendationService(0).also { System.setProperty("newsfeed.service", it.url()) }
}
