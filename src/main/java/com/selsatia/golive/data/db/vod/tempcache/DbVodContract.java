package com.selsatia.golive.data.db.vod.tempcache;

/**
 * Database contract for the contego vod temp cache mechanism
 */
public class DbVodContract {
    /**
     * Holds only constants and is never instantiated.
     */
    private DbVodContract() {
    }

    /**
     * Package-private, so outside code reaches _id only through the public table interfaces that
     * extend it. Every CREATE_TABLE_QUERY declares _id as INTEGER PRIMARY KEY, so SQLite assigns
     * it when an insert leaves it out.
     */
    interface BaseColumns {
        String _ID = "_id";
    }

    /**
     * Table contains information about vod Categories
     */
    public interface VodCategoryTable extends BaseColumns {
        /**
         * This constant represents VOD Category table name in SQLITE DB
         */
        String TABLE_NAME = "vod_category";
    }

    /**
     * Table contains information about vod
     */
    public interface VodTable extends BaseColumns {
        /**
         * This constant represents VOD table name in SQLITE DB
         */
        String TABLE_NAME = "vod";
    }

    /**
     * Table contains information about vod details
     */
    public interface VodDetailsTable extends BaseColumns {
        /**
         * This constant represents table name in SQLITE DB
         */
        String TABLE_NAME = "vod_details";
        /**
         * Column name VOD ID
         */
        String COLUMN_NAME_VOD_ID = "vod_id";

        /**
         * Column name contego ID
         */
        String COLUMN_NAME_CONTEGO_ID = "contego_id";

        /**
         * Column name title
         */
        String COLUMN_NAME_VOD_TITLE = "title";

        /**
         * Column name description
         */
        String COLUMN_NAME_DESCRIPTION = "description";

        /**
         * Column name cast
         */
        String COLUMN_NAME_CAST = "cast";

        /**
         * Column name director
         */
        String COLUMN_NAME_DIRECTOR = "director";

        /**
         * Column name producer
         */
        String COLUMN_NAME_PRODUCER = "producer";

        /**
         * Column name writer
         */
        String COLUMN_NAME_WRITER = "writer";

        /**
         * Column name rating
         */
        String COLUMN_NAME_RATING = "rating";

        /**
         * Column name adult only
         */
        String COLUMN_NAME_ADULT_ONLY = "adult_only";

        /**
         * Column name runtime seconds
         */
        String COLUMN_NAME_RUNTIME_SEC = "runtime_sec";

        /**
         * Column name release date
         */
        String COLUMN_NAME_RELEASE_DATE = "release_date";

        /**
         * Column name country
         */
        String COLUMN_NAME_COUNTRY = "country";

        /**
         * Column name offline consumption
         */
        String COLUMN_NAME_IS_OFFLINE_CONSUMPTION = "offline_consumption";

        /**
         * Holds only the part of the statement after the CREATE TABLE keywords, starting with the
         * table name, so the caller must prefix it before running it. Columns are created in this
         * order, with writer last, not in the order the constants are declared; any code that
         * reads columns by position must follow this order.
         */
        String CREATE_TABLE_QUERY =
                TABLE_NAME + " (" +
                        _ID + " INTEGER PRIMARY KEY, " +
                        COLUMN_NAME_VOD_ID + " TEXT, " +
                        COLUMN_NAME_CONTEGO_ID + " TEXT, " +
                        COLUMN_NAME_VOD_TITLE + " TEXT, " +
                        COLUMN_NAME_DESCRIPTION + " TEXT, " +
                        COLUMN_NAME_CAST + " TEXT, " +
                        COLUMN_NAME_DIRECTOR + " TEXT, " +
                        COLUMN_NAME_PRODUCER + " TEXT, " +
                        COLUMN_NAME_RATING + " TEXT, " +
                        COLUMN_NAME_ADULT_ONLY + " INTEGER DEFAULT 0, " +
                        COLUMN_NAME_RUNTIME_SEC + " INTEGER, " +
                        COLUMN_NAME_RELEASE_DATE + " TEXT, " +
                        COLUMN_NAME_COUNTRY + " TEXT, " +
                        COLUMN_NAME_IS_OFFLINE_CONSUMPTION + " INTEGER DEFAULT 0, " +
                        COLUMN_NAME_WRITER + " TEXT)";

    }

    /**
     * Table contains cover info of vods
     */
    public interface VodCoverTable extends BaseColumns {
        /**
         * This constant represents table name in SQLITE DB
         */
        String TABLE_NAME = "vod_cover";
        /**
         * Column name vod id
         */
        String COLUMN_NAME_VOD_ID = "vod_id";
        /**
         * Column name vod cover id
         */
        String COLUMN_NAME_VOD_COVER_ID = "cover_id";
        /**
         * Column name vod cover uri
         */
        String COLUMN_NAME_VOD_COVER_URI = "uri";
        /**
         * Column name cover width
         */
        String COLUMN_NAME_VOD_COVER_WIDTH = "width";
        /**
         * Column name cover height
         */
        String COLUMN_NAME_VOD_COVER_HEIGHT = "height";

        /**
         * Same fragment form as the details table, with no CREATE TABLE prefix. Width and height
         * are stored as integers.
         */
        String CREATE_TABLE_QUERY =
                TABLE_NAME + " (" +
                        _ID + " INTEGER PRIMARY KEY, " +
                        COLUMN_NAME_VOD_ID + " TEXT, " +
                        COLUMN_NAME_VOD_COVER_ID + " TEXT, " +
                        COLUMN_NAME_VOD_COVER_URI + " TEXT, " +
                        COLUMN_NAME_VOD_COVER_WIDTH + " INTEGER, " +
                        COLUMN_NAME_VOD_COVER_HEIGHT + " INTEGER)";
    }

    /**
     * Link table between vods and categories, joined through vod_id and category_id as text.
     */
    public interface VodCategoriesTable extends BaseColumns {
        /**
         * This constant represents VOD Category ids table name in SQLITE DB
         */
        String TABLE_NAME = "category_ids";

        String COLUMN_VOD_ID = "vod_id";
        String COLUMN_CATEGORY_ID = "category_id";

        /**
         * One row links one vod to one category. There is no UNIQUE constraint, so inserting the
         * same pair twice keeps two rows.
         */
        String CREATE_TABLE_QUERY =
                TABLE_NAME + " (" +
                        _ID + " INTEGER PRIMARY KEY, " +
                        COLUMN_VOD_ID + " TEXT, " +
                        COLUMN_CATEGORY_ID + " TEXT)";
    }

    /**
     * Holds one genre string per row, so a vod with several genres has several rows.
     */
    public interface VodGenresTable extends BaseColumns {
        /**
         * This constant represents VOD Genre table name in SQLITE DB
         */
        String TABLE_NAME = "genres";

        String COLUMN_VOD_ID = "vod_id";
        String COLUMN_GENRE = "genre";

        String CREATE_TABLE_QUERY =
                TABLE_NAME + " (" +
                        _ID + " INTEGER PRIMARY KEY, " +
                        COLUMN_VOD_ID + " TEXT, " +
                        COLUMN_GENRE + " TEXT)";
    }

    public interface MoviesTable extends BaseColumns {
        /**
         * This constant represents Movie table name in SQLITE DB
         */
        String TABLE_NAME = "movies";

        String COLUMN_VOD_ID = "vod_id";
        String COLUMN_MOVIE_ID = "movie_id";
        String COLUMN_STREAM_ID = "stream_id";
        String COLUMN_STREAM_TYPE = "stream_type";
        String COLUMN_STREAM_URL = "stream_url";


        /**
         * No FOREIGN KEY is declared on vod_id. SQLite will not delete these rows when the vod's
         * details are deleted, so each table has to be cleared on its own.
         */
        String CREATE_TABLE_QUERY =
                TABLE_NAME + " (" +
                        _ID + " INTEGER PRIMARY KEY, " +
                        COLUMN_MOVIE_ID + " TEXT, " +
                        COLUMN_VOD_ID + " TEXT, " +
                        COLUMN_STREAM_ID + " TEXT, " +
                        COLUMN_STREAM_TYPE + " TEXT, " +
                        COLUMN_STREAM_URL + " TEXT)";
    }

    public interface TrailersTable extends BaseColumns {
        /**
         * This constant represents VOD Trailers table name in SQLITE DB
         */
        String TABLE_NAME = "trailers";

        String COLUMN_TRAILER_ID = "trailer_id";
        String COLUMN_VOD_ID = "vod_id";
        String COLUMN_STREAM_ID = "stream_id";
        String COLUMN_STREAM_TYPE = "stream_type";
        String COLUMN_STREAM_URL = "stream_url";

        String CREATE_TABLE_QUERY =
                TABLE_NAME + " (" +
                        _ID + " INTEGER PRIMARY KEY, " +
                        COLUMN_TRAILER_ID + " TEXT, " +
                        COLUMN_VOD_ID + " TEXT, " +
                        COLUMN_STREAM_ID + " TEXT, " +
                        COLUMN_STREAM_TYPE + " TEXT, " +
                        COLUMN_STREAM_URL + " TEXT)";
    }

    /**
     * Rows are keyed by movie_id, the same value stored in the movies table, not by vod_id.
     */
    public interface SubtitlesTable extends BaseColumns {
        /**
         * This constant represents VOD subtitles table name in SQLITE DB
         */
        String TABLE_NAME = "subtitles";

        String COLUMN_MOVIE_ID = "movie_id";
        String COLUMN_SUBTITLE_LANG = "subtitle_lang";

        String CREATE_TABLE_QUERY =
                TABLE_NAME + " (" +
                        _ID + " INTEGER PRIMARY KEY, " +
                        COLUMN_MOVIE_ID + " TEXT, " +
                        COLUMN_SUBTITLE_LANG + " TEXT)";
    }

    /**
     * Keyed by movie_id like the subtitles table, with one voice language per row.
     */
    public interface VoicesTable extends BaseColumns {
        /**
         * This constant represents VOD voices table name in SQLITE DB
         */
        String TABLE_NAME = "voices";

        String COLUMN_MOVIE_ID = "movie_id";
        String COLUMN_VOICE_LANG = "voice_lang";

        String CREATE_TABLE_QUERY =
                TABLE_NAME + " (" +
                        _ID + " INTEGER PRIMARY KEY, " +
                        COLUMN_MOVIE_ID + " TEXT, " +
                        COLUMN_VOICE_LANG + " TEXT)";
    }

}
