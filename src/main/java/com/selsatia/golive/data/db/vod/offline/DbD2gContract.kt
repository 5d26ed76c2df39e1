/*
 * Defines the table names, column names and table-creation fragments for the offline store of
 * downloaded vod titles and series. Each table interface keeps its constants in a companion
 * object, so callers reach them through the interface name. The vod tables are tied together only
 * by the shared vod_id text column. Subtitles and voices hang off movie_id, and episodes off
 * series_id. No foreign keys, unique constraints or indexes are declared, so the code that writes
 * rows must keep these links consistent itself.
 */
package com.selsatia.golive.data.db.vod.offline

import com.selsatia.golive.data.db.vod.tempcache.DbSeriesContract

/**
 * Outlines database contract for offline storage
 */
object DbD2gContract {

    /** Base column shared by the vod tables */
    interface BaseColumns {
        companion object {
            /**
             * Every table below uses this name for its INTEGER PRIMARY KEY. In SQLite such a
             * column is filled in automatically when an insert leaves it out.
             */
            const val _ID = "_id"
        }
    }

    /** Table vod details stores all vod details */
    interface VodDetailsTable : BaseColumns {
        companion object {
            /**
             * Several tables reuse column names such as vod_id, title and description, so a join
             * across them has to qualify each column with its table name.
             */
            const val TABLE_NAME = "vod_details"

            const val COLUMN_NAME_VOD_ID = "vod_id"
            const val COLUMN_NAME_CONTEGO_ID = "contego_id"
            const val COLUMN_NAME_VOD_TITLE = "title"
            const val COLUMN_NAME_DESCRIPTION = "description"
            const val COLUMN_NAME_CAST = "cast"
            const val COLUMN_NAME_DIRECTOR = "director"
            const val COLUMN_NAME_PRODUCER = "producer"
            /**
             * Stored as INTEGER DEFAULT 0, so a row inserted without this column reads back as 0.
             */
            const val COLUMN_NAME_ADULT_ONLY = "adult_only"
            const val COLUMN_NAME_RATING = "rating"
            const val COLUMN_NAME_RELEASE_DATE = "release_date"
            /**
             * Declared INTEGER in the create fragment. The SQL column order there differs from the
             * order of these constants, so cursor reads should look up indexes by name rather than
             * by position.
             */
            const val COLUMN_NAME_RUNTIME_SEC = "runtime_sec"
            const val COLUMN_NAME_WRITER = "writer"
            const val COLUMN_NAME_COUNTRY = "country"

            /**
             * Begins with the table name and has no leading CREATE TABLE keyword, so the caller
             * must prepend it (for example "CREATE TABLE IF NOT EXISTS "). Nothing stops two rows
             * from sharing a vod_id.
             */
            const val CREATE_TABLE_QUERY =
                    "$TABLE_NAME (" +
                            "${BaseColumns._ID} INTEGER PRIMARY KEY, " +
                            "$COLUMN_NAME_VOD_ID TEXT, " +
                            "$COLUMN_NAME_CONTEGO_ID TEXT, " +
                            "$COLUMN_NAME_VOD_TITLE TEXT, " +
                            "$COLUMN_NAME_DESCRIPTION TEXT, " +
                            "$COLUMN_NAME_CAST TEXT, " +
                            "$COLUMN_NAME_DIRECTOR TEXT, " +
                            "$COLUMN_NAME_PRODUCER TEXT, " +
                            "$COLUMN_NAME_RATING TEXT, " +
                            "$COLUMN_NAME_ADULT_ONLY INTEGER DEFAULT 0, " +
                            "$COLUMN_NAME_RUNTIME_SEC INTEGER, " +
                            "$COLUMN_NAME_RELEASE_DATE TEXT, " +
                            "$COLUMN_NAME_COUNTRY TEXT, " +
                            "$COLUMN_NAME_WRITER TEXT)"
        }
    }

    /** Table vod cover stores all vod cover data */
    interface VodCoverTable : BaseColumns {
        companion object {
            const val TABLE_NAME = "vod_cover"

            const val COLUMN_NAME_VOD_ID = "vod_id"
            /**
             * Cover rows link to a vod only through vod_id. One vod can therefore have any number
             * of cover rows, for example several sizes told apart by width and height.
             */
            const val COLUMN_NAME_VOD_COVER_ID = "cover_id"
            const val COLUMN_NAME_VOD_COVER_URI = "uri"
            const val COLUMN_NAME_VOD_COVER_WIDTH = "width"
            const val COLUMN_NAME_VOD_COVER_HEIGHT = "height"

            /**
             * The width and height columns are INTEGER with no default, so they read back as NULL
             * when an insert leaves them out.
             */
            const val CREATE_TABLE_QUERY =
                    "$TABLE_NAME (" +
                            "${BaseColumns._ID} INTEGER PRIMARY KEY, " +
                            "$COLUMN_NAME_VOD_ID TEXT, " +
                            "$COLUMN_NAME_VOD_COVER_ID TEXT, " +
                            "$COLUMN_NAME_VOD_COVER_URI TEXT, " +
                            "$COLUMN_NAME_VOD_COVER_WIDTH INTEGER, " +
                            "$COLUMN_NAME_VOD_COVER_HEIGHT INTEGER)"
        }
    }

    /** Table vod category id stores all vod category data */
    interface VodCategoriesTable : BaseColumns {
        companion object {
            /**
             * A link table with one row per vod and category pair. A vod in three categories takes
             * three rows with the same vod_id.
             */
            const val TABLE_NAME = "category_ids"

            const val COLUMN_VOD_ID = "vod_id"
            const val COLUMN_CATEGORY_ID = "category_id"

            /**
             * Neither column is unique, so inserting the same pair twice leaves two identical rows
             * apart from _id.
             */
            const val CREATE_TABLE_QUERY =
                    "$TABLE_NAME (" +
                            "${BaseColumns._ID} INTEGER PRIMARY KEY, " +
                            "$COLUMN_VOD_ID TEXT, " +
                            "$COLUMN_CATEGORY_ID TEXT)"
        }
    }

    /** Table vod genres stores all genres of current movie */
    interface VodGenresTable : BaseColumns {
        companion object {
            const val TABLE_NAME = "genres"

            const val COLUMN_VOD_ID = "vod_id"
            /**
             * Holds one genre per row, so a vod's genres are read back by selecting every row with
             * its vod_id.
             */
            const val COLUMN_GENRE = "genre"

            const val CREATE_TABLE_QUERY =
                    "$TABLE_NAME (" +
                            "${BaseColumns._ID} INTEGER PRIMARY KEY, " +
                            "$COLUMN_VOD_ID TEXT, " +
                            "$COLUMN_GENRE TEXT)"
        }
    }

    /** Table movies contains all movies */
    interface MoviesTable : BaseColumns {
        companion object {
            const val TABLE_NAME = "movies"

            /**
             * movie_id is the key that the subtitles and voices tables use to find this movie's
             * tracks, while vod_id ties the movie to its vod_details row.
             */
            const val COLUMN_MOVIE_ID = "movie_id"
            const val COLUMN_VOD_ID = "vod_id"
            const val COLUMN_STREAM_ID = "stream_id"
            const val COLUMN_STREAM_TYPE = "stream_type"
            const val COLUMN_STREAM_URL = "stream_url"

            /**
             * Same shape as the trailers fragment. A vod can have several movie rows, one for each
             * stream type or URL.
             */
            const val CREATE_TABLE_QUERY =
                    "$TABLE_NAME (" +
                            "${BaseColumns._ID} INTEGER PRIMARY KEY, " +
                            "$COLUMN_MOVIE_ID TEXT, " +
                            "$COLUMN_VOD_ID TEXT, " +
                            "$COLUMN_STREAM_ID TEXT, " +
                            "$COLUMN_STREAM_TYPE TEXT, " +
                            "$COLUMN_STREAM_URL TEXT)"
        }
    }

    /** Table trailers contains all trailers */
    interface TrailersTable : BaseColumns {
        companion object {
            const val TABLE_NAME = "trailers"

            const val COLUMN_TRAILER_ID = "trailer_id"
            const val COLUMN_VOD_ID = "vod_id"
            const val COLUMN_STREAM_ID = "stream_id"
            const val COLUMN_STREAM_TYPE = "stream_type"
            const val COLUMN_STREAM_URL = "stream_url"

            /**
             * Trailers share the vod_id link but have no rows in the subtitles or voices tables,
             * since those key on movie_id.
             */
            const val CREATE_TABLE_QUERY =
                    "$TABLE_NAME (" +
                            "${BaseColumns._ID} INTEGER PRIMARY KEY, " +
                            "$COLUMN_TRAILER_ID TEXT, " +
                            "$COLUMN_VOD_ID TEXT, " +
                            "$COLUMN_STREAM_ID TEXT, " +
                            "$COLUMN_STREAM_TYPE TEXT, " +
                            "$COLUMN_STREAM_URL TEXT)"
        }
    }

    /** Table subtitles used to store all subtitle tracks for current vod */
    interface SubtitlesTable : BaseColumns {
        companion object {
            const val TABLE_NAME = "subtitles"

            /**
             * Joins to the movies table by movie_id, not vod_id. Finding a vod's subtitles
             * therefore takes a lookup through movies first.
             */
            const val COLUMN_MOVIE_ID = "movie_id"
            const val COLUMN_SUBTITLE_LANG = "subtitle_lang"

            const val CREATE_TABLE_QUERY =
                    "$TABLE_NAME (" +
                            "${BaseColumns._ID} INTEGER PRIMARY KEY, " +
                            "$COLUMN_MOVIE_ID TEXT, " +
                            "$COLUMN_SUBTITLE_LANG TEXT)"
        }
    }

    /** Table voices used to store all voice tracks for current vod */
    interface VoicesTable : BaseColumns {
        companion object {
            const val TABLE_NAME = "voices"

            /**
             * Works like the subtitles table: one row per voice language for a movie_id.
             */
            const val COLUMN_MOVIE_ID = "movie_id"
            const val COLUMN_VOICE_LANG = "voice_lang"

            const val CREATE_TABLE_QUERY =
                    "$TABLE_NAME (" +
                            "${BaseColumns._ID} INTEGER PRIMARY KEY, " +
                            "$COLUMN_MOVIE_ID TEXT, " +
                            "$COLUMN_VOICE_LANG TEXT)"
        }
    }

    /** Table offline license used to store all licenses for current movie */
    interface OfflineLicenseTable : BaseColumns {
        companion object {
            const val TABLE_NAME = "offline_license"

            const val COLUMN_VOD_ID = "vod_id"
            /**
             * An INTEGER with no default. Callers that compare it must agree on its unit, since
             * nothing here fixes one.
             */
            const val COLUMN_LICENSE_EXPIRATION = "license_expiration"
            const val COLUMN_LICENSE = "license"

            /**
             * The license is kept as TEXT, so any binary license data must be turned into a string
             * before it is stored.
             */
            const val CREATE_TABLE_QUERY =
                    "$TABLE_NAME (" +
                            "${BaseColumns._ID} INTEGER PRIMARY KEY, " +
                            "$COLUMN_VOD_ID TEXT, " +
                            "$COLUMN_LICENSE_EXPIRATION INTEGER, " +
                            "$COLUMN_LICENSE TEXT)"
        }
    }

    /** Table series stores all series data */
    interface SeriesTable : DbSeriesContract.BaseColumns {
        /**
         * This interface and the episode table extend DbSeriesContract.BaseColumns, not the
         * BaseColumns declared above. Their create fragments still write the key column through
         * the simple name BaseColumns._ID.
         */
        companion object {
            const val TABLE_NAME = "series"

            const val COLUMN_NAME_SERIES_ID = "series_id"
            const val COLUMN_NAME_SERIES_TITLE = "title"

            const val CREATE_TABLE_QUERY =
                    "$TABLE_NAME (" +
                            "${BaseColumns._ID} INTEGER PRIMARY KEY, " +
                            "$COLUMN_NAME_SERIES_ID TEXT, " +
                            "$COLUMN_NAME_SERIES_TITLE TEXT)"
        }
    }

    /** Table episode stores all episode data */
    interface EpisodeTable : DbSeriesContract.BaseColumns {
        companion object {
            const val TABLE_NAME = "episode"

            /**
             * Links each episode to its series row. Episodes of one series are selected by this
             * value.
             */
            const val COLUMN_NAME_SERIES_ID = "series_id"
            const val COLUMN_NAME_EPISODE_ID = "episode_id"
            /**
             * Stored as TEXT, so ORDER BY on it compares strings: "10" sorts before "2". The
             * INTEGER episode numbers sort by number.
             */
            const val COLUMN_NAME_SEASON_NUMBER = "season_number"
            const val COLUMN_NAME_SEASON_TITLE = "season_title"
            const val COLUMN_NAME_EPISODE_TITLE = "title"
            const val COLUMN_NAME_EPISODE_DESCRIPTION = "description"
            const val COLUMN_NAME_EPISODE_NUMBER = "number"
            /**
             * Defaults to 0 like the episode number, so an episode inserted without either value
             * reads back 0 for both.
             */
            const val COLUMN_NAME_LATEST_EPISODE_NUMBER = "latest_number"

            /**
             * As with every fragment here, this has no CREATE TABLE prefix and declares no link to
             * the series table beyond the matching series_id text.
             */
            const val CREATE_TABLE_QUERY =
                    "$TABLE_NAME (" +
                            "${BaseColumns._ID} INTEGER PRIMARY KEY, " +
                            "$COLUMN_NAME_SERIES_ID TEXT, " +
                            "$COLUMN_NAME_EPISODE_ID TEXT, " +
                            "$COLUMN_NAME_SEASON_NUMBER TEXT, " +
                            "$COLUMN_NAME_SEASON_TITLE TEXT, " +
                            "$COLUMN_NAME_EPISODE_TITLE TEXT, " +
                            "$COLUMN_NAME_EPISODE_DESCRIPTION TEXT, " +
                            "$COLUMN_NAME_EPISODE_NUMBER INTEGER DEFAULT 0, " +
                            "$COLUMN_NAME_LATEST_EPISODE_NUMBER INTEGER DEFAULT 0)"
        }
    }
}
