/*
 * Defines table and column names for a local SQLite cache of series, episodes and their covers,
 * plus the column definition text for each table. Each CREATE_TABLE_QUERY starts at the table
 * name, so a caller must put the CREATE TABLE keywords in front, as the helper does with CREATE
 * TABLE IF NOT EXISTS. Tables are linked only by matching TEXT id columns and have no foreign
 * keys, so nothing in the schema keeps rows of different tables consistent.
 */
package com.selsatia.golive.data.db.vod.tempcache

/**
 * Contract for series db
 */
class DbSeriesContract private constructor(){

    /**
     * _ID is declared INTEGER PRIMARY KEY in every table, which SQLite treats as an alias of the
     * rowid, so inserts that leave it out get a fresh number.
     */
    interface BaseColumns {
        companion object {
            const val _ID = "_id"
        }
    }

    interface SeriesTable : BaseColumns {
        companion object {
            const val TABLE_NAME = "series"
            const val COLUMN_NAME_SERIES_TITLE = "title"
            const val COLUMN_NAME_SERIES_ID = "series_id"

            /**
             * series_id has no UNIQUE constraint, so several rows may share one series id.
             */
            const val CREATE_TABLE_QUERY = "$TABLE_NAME (${BaseColumns._ID} INTEGER PRIMARY KEY, ${SeriesTable.COLUMN_NAME_SERIES_ID} TEXT, $COLUMN_NAME_SERIES_TITLE TEXT)"
        }
    }

    interface EpisodeTable : BaseColumns {
        companion object {
            const val TABLE_NAME = "episode"
            const val COLUMN_NAME_SERIES_ID = "series_id"
            const val COLUMN_NAME_EPISODE_ID = "episode_id"
            const val COLUMN_NAME_EPISODE_TITLE = "title"
            const val COLUMN_NAME_SEASON_TITLE = "season_title"
            const val COLUMN_NAME_SEASON_NUMBER = "season_number"
            const val COLUMN_NAME_EPISODE_DESCRIPTION = "description"
            const val COLUMN_NAME_EPISODE_NUMBER = "number"
            const val COLUMN_NAME_LATEST_EPISODE_NUMBER = "latest_number"

            /**
             * This text already holds season_title and latest_number, the columns that upgrades
             * add, so fresh databases get them here. season_title has no default here, while the
             * upgrade adds it with an empty-string default.
             */
            const val CREATE_TABLE_QUERY = "$TABLE_NAME (${BaseColumns._ID} INTEGER PRIMARY KEY, $COLUMN_NAME_SERIES_ID TEXT, $COLUMN_NAME_EPISODE_ID TEXT, $COLUMN_NAME_SEASON_NUMBER TEXT, $COLUMN_NAME_SEASON_TITLE TEXT, $COLUMN_NAME_EPISODE_TITLE TEXT, $COLUMN_NAME_EPISODE_DESCRIPTION TEXT, $COLUMN_NAME_EPISODE_NUMBER INTEGER DEFAULT 0, $COLUMN_NAME_LATEST_EPISODE_NUMBER INTEGER DEFAULT 0)"
        }
    }

    interface SeriesCoverTable : BaseColumns {
        companion object {
            const val TABLE_NAME = "series_cover"
            const val COLUMN_NAME_SERIES_ID = "series_id"
            const val COLUMN_NAME_SERIES_COVER_ID = "cover_id"
            const val COLUMN_NAME_SERIES_COVER_URI = "uri"
            const val COLUMN_NAME_SERIES_COVER_WIDTH = "width"
            const val COLUMN_NAME_SERIES_COVER_HEIGHT = "height"

            const val CREATE_TABLE_QUERY = "$TABLE_NAME (${BaseColumns._ID} INTEGER PRIMARY KEY, ${SeriesCoverTable.COLUMN_NAME_SERIES_ID} TEXT, $COLUMN_NAME_SERIES_COVER_ID TEXT, $COLUMN_NAME_SERIES_COVER_URI TEXT, $COLUMN_NAME_SERIES_COVER_WIDTH INTEGER, $COLUMN_NAME_SERIES_COVER_HEIGHT INTEGER)"
        }
    }

    interface EpisodeCoverTable : BaseColumns {
        companion object {
            const val TABLE_NAME = "episode_cover"
            const val COLUMN_NAME_EPISODE_ID = "episode_id"
            const val COLUMN_NAME_EPISODE_COVER_ID = "cover_id"
            const val COLUMN_NAME_EPISODE_COVER_URI = "uri"
            const val COLUMN_NAME_EPISODE_COVER_WIDTH = "width"
            const val COLUMN_NAME_EPISODE_COVER_HEIGHT = "height"

            /**
             * Same layout as the series cover table but keyed by episode_id; both cover tables use
             * the names cover_id, uri, width and height.
             */
            const val CREATE_TABLE_QUERY = "$TABLE_NAME (${BaseColumns._ID} INTEGER PRIMARY KEY, $COLUMN_NAME_EPISODE_ID TEXT, $COLUMN_NAME_EPISODE_COVER_ID TEXT, $COLUMN_NAME_EPISODE_COVER_URI TEXT, $COLUMN_NAME_EPISODE_COVER_WIDTH INTEGER, $COLUMN_NAME_EPISODE_COVER_HEIGHT INTEGER)"
        }
    }
}
