/*
 * Event names passed to the analytics service: opened and viewed for movies, catchup and episodes,
 * and downloaded for movies and episodes only.
 */
package com.selsatia.golive.analytics

class Event {
   companion object {
      const val MOVIE_OPENED = "movie_opened"
      const val MOVIE_VIEWED = "movie_viewed"
      const val MOVIE_DOWNLOADED = "movie_downloaded"
      const val CATCHUP_OPENED = "catchup_opened"
      const val CATCHUP_VIEWED = "catchup_viewed"
      const val EPISODE_OPENED = "episode_opened"
      const val EPISODE_VIEWED = "episode_viewed"
      const val EPISODE_DOWNLOADED = "episode_downloaded"

   }
}
