/*
 * Keeps a local SQLite cache of series, their episodes and one cover each, using the table layout
 * from DbSeriesContract. A single shared instance comes from getInstance. putSeries and
 * putEpisodes write their rows inside one transaction per call, and each adds a cover row through
 * the matching internal helper. getCachedEpisode reads one episode back and fills in the series
 * title, series cover and episode cover with extra queries on the same connection. Every put
 * inserts new rows and never updates, so repeated puts leave several rows for one id; the readers
 * then pick the first episode or title row but the last cover row.
 */
package com.selsatia.golive.data.db.vod.tempcache

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.selsatia.golive.data.model.vod.CachedTvSeriesEpisode
import com.selsatia.golive.data.model.vod.TvSeriesEpisodeListResponse
import com.selsatia.golive.data.model.vod.VodShortcutResponse
import com.selsatia.golive.model.vod.Cover
import com.selsatia.golive.utils.Log

/**
 * Raising this runs onUpgrade on existing databases with their stored old version, so each new
 * step there must be guarded by oldVersion < new value.
 */
private const val DATABASE_VERSION = 3
private const val DATABASE_NAME = "SeriesSelsatiaGoLive.db"

/**
 * The constructor is private, so instances come only from getInstance.
 */
class DbSeriesHelper private constructor(val context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    private val TAG = "DbSeriesHelper"

    companion object {
        /**
         * Volatile makes a value written inside the synchronized block visible to threads that
         * read INSTANCE without taking the lock.
         */
        @Volatile
        private var INSTANCE: DbSeriesHelper? = null

        /**
         * Double-checked: the first check skips locking once the helper exists, and the second
         * check inside synchronized stops two threads from both building one. Only the context
         * from the first call is kept; later contexts are ignored.
         */
        fun getInstance(context: Context): DbSeriesHelper {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: DbSeriesHelper(context).also { INSTANCE = it }
            }
        }
    }

    /**
     * Each statement puts the keywords in front of the contract's column text. IF NOT EXISTS lets
     * both onCreate and cleanDB run them.
     */
    private val SQL_CREATE_SERIES_TABLE_IF_NOT_EXISTS = "CREATE TABLE IF NOT EXISTS ${DbSeriesContract.SeriesTable.CREATE_TABLE_QUERY}"
    private val SQL_CREATE_SERIES_COVER_TABLE_IF_NOT_EXISTS = "CREATE TABLE IF NOT EXISTS ${DbSeriesContract.SeriesCoverTable.CREATE_TABLE_QUERY}"
    private val SQL_CREATE_EPISODES_TABLE_IF_NOT_EXISTS = "CREATE TABLE IF NOT EXISTS ${DbSeriesContract.EpisodeTable.CREATE_TABLE_QUERY}"
    private val SQL_CREATE_EPISODE_COVER_TABLE_IF_NOT_EXISTS = "CREATE TABLE IF NOT EXISTS ${DbSeriesContract.EpisodeCoverTable.CREATE_TABLE_QUERY}"

    /**
     * Runs only when the database file has no version yet. The four tables do not depend on each
     * other, so their order does not matter.
     */
    override fun onCreate(db: SQLiteDatabase) {
        Log.d(TAG, "#onCreate")

        db.execSQL(SQL_CREATE_SERIES_TABLE_IF_NOT_EXISTS)
        db.execSQL(SQL_CREATE_SERIES_COVER_TABLE_IF_NOT_EXISTS)
        db.execSQL(SQL_CREATE_EPISODES_TABLE_IF_NOT_EXISTS)
        db.execSQL(SQL_CREATE_EPISODE_COVER_TABLE_IF_NOT_EXISTS)
    }

    /**
     * Steps are cumulative. From version 1 both ALTERs run, adding latest_number and then
     * season_title; from version 2 only season_title is added. Rows present before the upgrade get
     * 0 and '' in the new columns.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        Log.d(TAG, "#onUpgrade")

        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE ${DbSeriesContract.EpisodeTable.TABLE_NAME} ADD COLUMN ${DbSeriesContract.EpisodeTable.COLUMN_NAME_LATEST_EPISODE_NUMBER} INTEGER DEFAULT 0")
        }
        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE ${DbSeriesContract.EpisodeTable.TABLE_NAME} ADD COLUMN ${DbSeriesContract.EpisodeTable.COLUMN_NAME_SEASON_TITLE} TEXT DEFAULT ''")
        }

        Log.d(TAG, "#onUpgrade completed")
    }

    /**
     * Writes every series and its cover in one transaction. If any insert or cover write throws,
     * endTransaction runs without setTransactionSuccessful and rolls back all rows of this call.
     * Rows are appended, never replaced.
     */
    fun putSeries(series: ArrayList<VodShortcutResponse>) {
        val writableDB = writableDatabase
        writableDB.beginTransaction()
        try {
            for (item in series) {
                val values = ContentValues()
                values.put(DbSeriesContract.SeriesTable.COLUMN_NAME_SERIES_ID, item.id)
                values.put(DbSeriesContract.SeriesTable.COLUMN_NAME_SERIES_TITLE, item.title)
                writableDB.insert(DbSeriesContract.SeriesTable.TABLE_NAME, null, values)

                putSeriesCoverInternal(writableDB, item.id, item.covers)
            }
            writableDB.setTransactionSuccessful()
        }
        finally {
            writableDB.endTransaction()
        }
    }

    /**
     * Picks the cover flagged isSelected, else the first one. With covers [A, B] and only B
     * selected, B is stored; with none selected, A is stored. An empty list still inserts a row
     * holding only the series id and NULL cover fields.
     */
    private fun putSeriesCoverInternal(db: SQLiteDatabase, seriesId: String, covers: List<Cover>) {
        var selectedCover = covers.find { it.isSelected }
        if (selectedCover == null && covers.isNotEmpty()) {
            selectedCover = covers[0]
        }

        val values = ContentValues()
        values.put(DbSeriesContract.SeriesCoverTable.COLUMN_NAME_SERIES_ID, seriesId)
        values.put(DbSeriesContract.SeriesCoverTable.COLUMN_NAME_SERIES_COVER_ID, selectedCover?.id)
        values.put(DbSeriesContract.SeriesCoverTable.COLUMN_NAME_SERIES_COVER_URI, selectedCover?.uri)
        values.put(DbSeriesContract.SeriesCoverTable.COLUMN_NAME_SERIES_COVER_WIDTH, selectedCover?.resolution?.width)
        values.put(DbSeriesContract.SeriesCoverTable.COLUMN_NAME_SERIES_COVER_HEIGHT, selectedCover?.resolution?.height)
        db.insert(DbSeriesContract.SeriesCoverTable.TABLE_NAME, null, values)
    }

    /**
     * The highest episodeNumber is found before writing and stored on every row of this call as
     * latest_number; for episodes numbered 3, 1 and 7, each row gets 7. It starts at 0, so an
     * empty list gives 0 and writes nothing, and negative numbers leave it at 0.
     */
    fun putEpisodes(seriesId: String, seasonNumber: String, seasonTitle: String, episodeList: TvSeriesEpisodeListResponse) {
        val writableDB = writableDatabase
        var latestEpisodeNumber = 0
        for (episode in episodeList.episodes) {
            if (episode.episodeNumber > latestEpisodeNumber) {
                latestEpisodeNumber = episode.episodeNumber
            }
        }
        writableDB.beginTransaction()
        try {
            for (episode in episodeList.episodes) {
                val values = ContentValues()
                values.put(DbSeriesContract.EpisodeTable.COLUMN_NAME_SERIES_ID, seriesId)
                values.put(DbSeriesContract.EpisodeTable.COLUMN_NAME_SEASON_NUMBER, seasonNumber)
                values.put(DbSeriesContract.EpisodeTable.COLUMN_NAME_EPISODE_ID, episode.id)
                values.put(DbSeriesContract.EpisodeTable.COLUMN_NAME_EPISODE_TITLE, episode.title)
                values.put(DbSeriesContract.EpisodeTable.COLUMN_NAME_SEASON_TITLE, seasonTitle)
                values.put(DbSeriesContract.EpisodeTable.COLUMN_NAME_EPISODE_DESCRIPTION, episode.description)
                values.put(DbSeriesContract.EpisodeTable.COLUMN_NAME_EPISODE_NUMBER, episode.episodeNumber)
                values.put(DbSeriesContract.EpisodeTable.COLUMN_NAME_LATEST_EPISODE_NUMBER, latestEpisodeNumber)
                writableDB.insert(DbSeriesContract.EpisodeTable.TABLE_NAME, null, values)

                putEpisodeCoverInternal(writableDB, episode.id, episode.covers)
            }
            writableDB.setTransactionSuccessful()
        }
        finally {
            writableDB.endTransaction()
        }
    }

    /**
     * Unlike the series variant, a null list writes no row at all, while an empty list still
     * writes a row with NULL cover fields.
     */
    private fun putEpisodeCoverInternal(db: SQLiteDatabase, episodeId: String, covers: List<Cover>?) {
        if (covers == null) return
        var selectedCover = covers.find { it.isSelected }
        if (selectedCover == null && covers.isNotEmpty()) {
            selectedCover = covers[0]
        }

        val values = ContentValues()
        values.put(DbSeriesContract.EpisodeCoverTable.COLUMN_NAME_EPISODE_ID, episodeId)
        values.put(DbSeriesContract.EpisodeCoverTable.COLUMN_NAME_EPISODE_COVER_ID, selectedCover?.id)
        values.put(DbSeriesContract.EpisodeCoverTable.COLUMN_NAME_EPISODE_COVER_URI, selectedCover?.uri)
        values.put(DbSeriesContract.EpisodeCoverTable.COLUMN_NAME_EPISODE_COVER_WIDTH, selectedCover?.resolution?.width)
        values.put(DbSeriesContract.EpisodeCoverTable.COLUMN_NAME_EPISODE_COVER_HEIGHT, selectedCover?.resolution?.height)
        db.insert(DbSeriesContract.EpisodeCoverTable.TABLE_NAME, null, values)
    }

    /**
     * Returns the first stored row for episodeId, or null when there is none. Series title and
     * both covers come from separate queries on the same database, so a missing series row gives
     * an empty title and a missing cover row gives null.
     */
    fun getCachedEpisode(episodeId: String): CachedTvSeriesEpisode? {
        val db = writableDatabase
        db.query(DbSeriesContract.EpisodeTable.TABLE_NAME, null, "${DbSeriesContract.EpisodeTable.COLUMN_NAME_EPISODE_ID}=?", arrayOf(episodeId), null, null, null).use { cursor ->
        while (cursor.moveToNext()) {
            val seriesId = cursor.getString(cursor.getColumnIndex(DbSeriesContract.EpisodeTable.COLUMN_NAME_SERIES_ID))
            val seriesTitle = getTvSeriesTitle(db, seriesId)
            val seriesCover = getTvSeriesCover(db, seriesId)
            val seasonNumber = cursor.getString(cursor.getColumnIndex(DbSeriesContract.EpisodeTable.COLUMN_NAME_SEASON_NUMBER))
            val seasonTitle = cursor.getString(cursor.getColumnIndex(DbSeriesContract.EpisodeTable.COLUMN_NAME_SEASON_TITLE))
            val episodeTitle = cursor.getString(cursor.getColumnIndex(DbSeriesContract.EpisodeTable.COLUMN_NAME_EPISODE_TITLE))
            val episodeDescription = cursor.getString(cursor.getColumnIndex(DbSeriesContract.EpisodeTable.COLUMN_NAME_EPISODE_DESCRIPTION))
            val episodeNumber = cursor.getInt(cursor.getColumnIndex(DbSeriesContract.EpisodeTable.COLUMN_NAME_EPISODE_NUMBER))
            // The cover is looked up by the requested episodeId, which equals the stored id
            // because the query matched on it.
            val episodeCover = getEpisodeCover(db, episodeId)
            val latestEpisodeNumber = cursor.getInt(cursor.getColumnIndex(DbSeriesContract.EpisodeTable.COLUMN_NAME_LATEST_EPISODE_NUMBER))
            val episodeIdDB = cursor.getString(cursor.getColumnIndex(DbSeriesContract.EpisodeTable.COLUMN_NAME_EPISODE_ID))

            return CachedTvSeriesEpisode(
                    seriesId,
                    seriesTitle,
                    seriesCover,
                    seasonNumber,
                    seasonTitle,
                    episodeIdDB,
                    episodeTitle,
                    episodeDescription,
                    episodeNumber,
                    episodeCover,
                    latestEpisodeNumber)
        }
        }

        return null
    }

    /**
     * Returns the title from the first matching series row, or an empty string when no row exists.
     */
    private fun getTvSeriesTitle(db: SQLiteDatabase, seriesId: String): String {
        db.query(DbSeriesContract.SeriesTable.TABLE_NAME, null, "${DbSeriesContract.SeriesTable.COLUMN_NAME_SERIES_ID}=?", arrayOf(seriesId), null, null, null).use { cursor ->
        while (cursor.moveToNext()) {
            return cursor.getString(cursor.getColumnIndex(DbSeriesContract.SeriesTable.COLUMN_NAME_SERIES_TITLE))
        }
        }
        return ""
    }

    /**
     * Reads all matching rows and keeps the last one, so when the same series was stored several
     * times, the last row read supplies the cover. Returns null when no row matches.
     */
    private fun getTvSeriesCover(db: SQLiteDatabase, seriesId: String): Cover? {
        var seriesCover: Cover? = null
        val cursor = db.query(DbSeriesContract.SeriesCoverTable.TABLE_NAME, null, "${DbSeriesContract.SeriesCoverTable.COLUMN_NAME_SERIES_ID}=?", arrayOf(seriesId), null, null, null)
        while (cursor.moveToNext()) {
            val seriesCoverId = cursor.getString(cursor.getColumnIndex(DbSeriesContract.SeriesCoverTable.COLUMN_NAME_SERIES_COVER_ID))
            val seriesCoverUri = cursor.getString(cursor.getColumnIndex(DbSeriesContract.SeriesCoverTable.COLUMN_NAME_SERIES_COVER_URI))
            val seriesCoverWidth = cursor.getInt(cursor.getColumnIndex(DbSeriesContract.SeriesCoverTable.COLUMN_NAME_SERIES_COVER_WIDTH))
            val seriesCoverHeight = cursor.getInt(cursor.getColumnIndex(DbSeriesContract.SeriesCoverTable.COLUMN_NAME_SERIES_COVER_HEIGHT))
            seriesCover = Cover(seriesCoverId, seriesCoverUri, Cover.Resolution(seriesCoverWidth, seriesCoverHeight))
        }
        cursor.close()
        return seriesCover
    }

    /**
     * Same rule as the series cover: the last matching row wins, and null means there is no row
     * for this episode.
     */
    private fun getEpisodeCover(db: SQLiteDatabase, episodeId: String): Cover? {
        var episodeCover: Cover? = null
        val cursor = db.query(DbSeriesContract.EpisodeCoverTable.TABLE_NAME, null, "${DbSeriesContract.EpisodeCoverTable.COLUMN_NAME_EPISODE_ID}=?", arrayOf(episodeId), null, null, null)
        while (cursor.moveToNext()) {
            val episodeCoverId = cursor.getString(cursor.getColumnIndex(DbSeriesContract.EpisodeCoverTable.COLUMN_NAME_EPISODE_COVER_ID))
            val episodeCoverUri = cursor.getString(cursor.getColumnIndex(DbSeriesContract.EpisodeCoverTable.COLUMN_NAME_EPISODE_COVER_URI))
            val episodeCoverWidth = cursor.getInt(cursor.getColumnIndex(DbSeriesContract.EpisodeCoverTable.COLUMN_NAME_EPISODE_COVER_WIDTH))
            val episodeCoverHeight = cursor.getInt(cursor.getColumnIndex(DbSeriesContract.EpisodeCoverTable.COLUMN_NAME_EPISODE_COVER_HEIGHT))
            episodeCover = Cover(episodeCoverId, episodeCoverUri, Cover.Resolution(episodeCoverWidth, episodeCoverHeight))
        }
        cursor.close()
        return episodeCover
    }

    /**
     * Empties the cache by dropping all four tables and creating them again with the current
     * layout from the contract.
     */
    fun cleanDB() {
        val db = writableDatabase
        db.execSQL("DROP TABLE IF EXISTS ${DbSeriesContract.SeriesTable.TABLE_NAME}")
        db.execSQL("DROP TABLE IF EXISTS ${DbSeriesContract.SeriesCoverTable.TABLE_NAME}")
        db.execSQL("DROP TABLE IF EXISTS ${DbSeriesContract.EpisodeTable.TABLE_NAME}")
        db.execSQL("DROP TABLE IF EXISTS ${DbSeriesContract.EpisodeCoverTable.TABLE_NAME}")
        db.execSQL(SQL_CREATE_SERIES_TABLE_IF_NOT_EXISTS)
        db.execSQL(SQL_CREATE_SERIES_COVER_TABLE_IF_NOT_EXISTS)
        db.execSQL(SQL_CREATE_EPISODES_TABLE_IF_NOT_EXISTS)
        db.execSQL(SQL_CREATE_EPISODE_COVER_TABLE_IF_NOT_EXISTS)
    }

}
