/*
 * Stores downloaded video-on-demand content in a local SQLite database so it can be listed and
 * played offline. A movie is saved as one vod_details row plus child rows in the category, genre,
 * cover, trailer and movie tables, all linked by vod_id; subtitles and voices hang off the movie's
 * movie_id instead. Series episodes go into the episode table, with one series row shared per
 * series_id. DRM license data lives in offline_license, keyed by the movie or episode id. Writes
 * run inside transactions so a failure rolls back the whole group, and reads rebuild the model
 * objects through a separate query for each child table.
 */
package com.selsatia.golive.data.db.vod.offline;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selsatia.golive.data.model.OfflineLicense;
import com.selsatia.golive.data.model.VideoInfoResponse;
import com.selsatia.golive.data.model.vod.CachedTvSeriesEpisode;
import com.selsatia.golive.data.model.vod.VodDetailsResponse;
import com.selsatia.golive.model.vod.Cover;
import com.selsatia.golive.model.vod.Stream;
import com.selsatia.golive.model.vod.StreamType;
import com.selsatia.golive.model.vod.downloads.DownloadedEpisode;
import com.selsatia.golive.model.vod.downloads.DownloadedTvSeries;
import com.selsatia.golive.utils.Log;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DbD2gHelper  extends SQLiteOpenHelper {

    /**
     * Log tag taken from the class name, so it follows any rename.
     */
    private static final String TAG = DbD2gHelper.class.getSimpleName();

    private static final String DATABASE_NAME = "VodD2gSelsatiaGoLive.db";

    /**
     * Bumping this makes SQLiteOpenHelper call onUpgrade on existing installs, so any schema
     * change also needs a matching case there.
     */
    private static final int DATABASE_VERSION = 4;
    /**
     * One row per downloaded movie; _id is only the row key, and the other tables find a movie
     * through the vod_id text column, not through _id.
     */
    private static final String SQL_CREATE_VOD_DETAILS_IF_NOT_EXISTS =
        "CREATE TABLE IF NOT EXISTS vod_details " +
                    "(_id INTEGER PRIMARY KEY, " +
                    "vod_id TEXT, " +
                    "contego_id TEXT, " +
                    "title TEXT, " +
                    "description TEXT, " +
                    "cast TEXT, " +
                    "director TEXT, " +
                    "producer TEXT, " +
                    "rating TEXT, " +
                    "adult_only INTEGER DEFAULT 0, " +
                    "runtime_sec INTEGER, " +
                    "release_date TEXT, " +
                    "country TEXT, " +
                    "writer TEXT)";
    /**
     * Child table holding one row per category of a movie; rows repeat the parent's vod_id, and no
     * foreign key ties them together, so deletes must be done by hand.
     */
    private static final String SQL_CREATE_VOD_CATEGORY_IDS_IF_NOT_EXISTS =
        "CREATE TABLE IF NOT EXISTS category_ids " +
                    "(_id INTEGER PRIMARY KEY, " +
                    "vod_id TEXT, " +
                    "category_id TEXT)";
    private static final String SQL_CREATE_VOD_GENRES_IF_NOT_EXISTS =
        "CREATE TABLE IF NOT EXISTS genres " +
                    "(_id INTEGER PRIMARY KEY, " +
                    "vod_id TEXT, " +
                    "genre TEXT)";
    /**
     * Holds the playable movie for a vod_id, with only one chosen stream; movie_id is the key that
     * the subtitles and voices tables use.
     */
    private static final String SQL_CREATE_MOVIES_IF_NOT_EXISTS =
        "CREATE TABLE IF NOT EXISTS movies " +
                    "(_id INTEGER PRIMARY KEY, " +
                    "movie_id TEXT, " +
                    "vod_id TEXT, " +
                    "stream_id TEXT, " +
                    "stream_type TEXT, " +
                    "stream_url TEXT)";
    private static final String SQL_CREATE_TRAILERS_IF_NOT_EXISTS =
        "CREATE TABLE IF NOT EXISTS trailers " +
                    "(_id INTEGER PRIMARY KEY, " +
                    "trailer_id TEXT, " +
                    "vod_id TEXT, " +
                    "stream_id TEXT, " +
                    "stream_type TEXT, " +
                    "stream_url TEXT)";
    /**
     * Linked by movie_id rather than vod_id, so deleting a movie must first read movie_id from the
     * movies table before that row is gone.
     */
    private static final String SQL_CREATE_SUBTITLES_IF_NOT_EXISTS =
        "CREATE TABLE IF NOT EXISTS subtitles " +
                    "(_id INTEGER PRIMARY KEY, " +
                    "movie_id TEXT, " +
                    "subtitle_lang TEXT)";
    private static final String SQL_CREATE_VOICES_IF_NOT_EXISTS =
        "CREATE TABLE IF NOT EXISTS voices " +
                    "(_id INTEGER PRIMARY KEY, " +
                    "movie_id TEXT, " +
                    "voice_lang TEXT)";
    /**
     * Shared cover table: vod_id may hold a movie id, an episode id or a series id, depending on
     * which writer inserted the row.
     */
    private static final String SQL_CREATE_VOD_COVERS_IF_NOT_EXISTS =
        "CREATE TABLE IF NOT EXISTS vod_cover " +
                    "(_id INTEGER PRIMARY KEY, " +
                    "vod_id TEXT, " +
                    "cover_id TEXT, " +
                    "uri TEXT, " +
                    "width INTEGER, " +
                    "height INTEGER)";
    /**
     * license_expiration holds epoch milliseconds taken from Date.getTime; rows are keyed by
     * vod_id for both movies and episodes.
     */
    private static final String SQL_CREATE_OFFLINE_LICENSE_IF_NOT_EXISTS =
        "CREATE TABLE IF NOT EXISTS offline_license " +
                    "(_id INTEGER PRIMARY KEY, " +
                    "vod_id TEXT, " +
                    "license_expiration INTEGER, " +
                    "license TEXT)";

    /**
     * One row per series; putTvSeriesInternal inserts only when no row with that series_id exists
     * yet.
     */
    private static final String SQL_CREATE_SERIES_TABLE_IF_NOT_EXISTS =
        "CREATE TABLE IF NOT EXISTS series " +
            "(_id INTEGER PRIMARY KEY, " +
            "series_id TEXT, " +
            "title TEXT" +
            ")";

    /**
     * season_number is stored as TEXT while number and latest_number are integers with a default
     * of 0.
     */
    private static final String SQL_CREATE_EPISODES_TABLE_IF_NOT_EXISTS =
        "CREATE TABLE IF NOT EXISTS episode " +
            "(_id INTEGER PRIMARY KEY, " +
            "series_id TEXT, " +
            "episode_id TEXT, " +
            "season_number TEXT, " +
            "season_title TEXT, " +
            "title TEXT, " +
            "description TEXT, " +
            "number INTEGER DEFAULT 0, " +
            "latest_number INTEGER DEFAULT 0" +
            ")";

    /**
     * Lazily created shared helper, so every caller uses the same SQLiteOpenHelper and therefore
     * the same underlying database connection.
     */
    private static DbD2gHelper instance = null;

    /**
     * Double-checked creation: the lock is taken only while no instance exists, and ctx matters
     * only on the first call, because later calls return the stored helper unchanged.
     */
    public static DbD2gHelper getInstance(Context ctx) {
        if (instance == null) {
            synchronized (DbD2gHelper.class) {
                if (instance == null) {
                    instance = new DbD2gHelper(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * Closes the open database and clears the reference, so the next getInstance builds a fresh
     * helper.
     */
    public static void closeInstance() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    /**
     * Private so that instances are created only through getInstance.
     */
    private DbD2gHelper(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file does not yet exist, and creates every table directly at the
     * current schema, so a fresh install never goes through onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "#onCreate");

        // tables for vod details
        db.execSQL(SQL_CREATE_VOD_COVERS_IF_NOT_EXISTS);
        db.execSQL(SQL_CREATE_VOD_DETAILS_IF_NOT_EXISTS);
        db.execSQL(SQL_CREATE_VOD_CATEGORY_IDS_IF_NOT_EXISTS);
        db.execSQL(SQL_CREATE_VOD_GENRES_IF_NOT_EXISTS);
        db.execSQL(SQL_CREATE_MOVIES_IF_NOT_EXISTS);
        db.execSQL(SQL_CREATE_TRAILERS_IF_NOT_EXISTS);
        db.execSQL(SQL_CREATE_SUBTITLES_IF_NOT_EXISTS);
        db.execSQL(SQL_CREATE_VOICES_IF_NOT_EXISTS);

        // offline licenses
        db.execSQL(SQL_CREATE_OFFLINE_LICENSE_IF_NOT_EXISTS);

        // series + episodes tables
        db.execSQL(SQL_CREATE_SERIES_TABLE_IF_NOT_EXISTS);
        db.execSQL(SQL_CREATE_EPISODES_TABLE_IF_NOT_EXISTS);

        Log.d(TAG, "#onCreate completed");
    }

    /**
     * Migrates an existing database from oldVersion up to DATABASE_VERSION.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "#onUpgrade");

        // Each case ends with break, so only the statements under the exact stored version run.
        switch (oldVersion) {
            // The create statements already include latest_number and season_title, so a version-1
            // database gets the full episode schema in a single step.
            case 1:
                db.execSQL(SQL_CREATE_SERIES_TABLE_IF_NOT_EXISTS);
                db.execSQL(SQL_CREATE_EPISODES_TABLE_IF_NOT_EXISTS);


                break;

            // ALTER TABLE ADD COLUMN fills the new columns in existing episode rows with the given
            // defaults, 0 and the empty string.
            case 2:
                db.execSQL("ALTER TABLE episode ADD COLUMN latest_number INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE episode ADD COLUMN season_title TEXT DEFAULT ''");
                break;
            // The version-3 path adds only season_title.
            case 3:
                db.execSQL("ALTER TABLE episode ADD COLUMN season_title TEXT DEFAULT ''");
                break;
        }
        Log.d(TAG, "#onUpgrade completed");
    }

    /**
     * Writes a whole movie's metadata in one transaction: the vod_details row first, then
     * categories, genres, the movie with its subtitles and voices, trailers and covers. Nothing is
     * checked beforehand, so calling it twice for the same id leaves duplicate rows, and later
     * readers take the first one found.
     */
    public void putMovieDetails(VodDetailsResponse vodDetails) {
        Log.d(TAG, "#putVodDetails() = " + vodDetails.getId());

        SQLiteDatabase db = getWritableDatabase();
        // Everything up to setTransactionSuccessful is committed together; an exception from any
        // helper skips that call, and endTransaction then rolls back all the inserts.
        db.beginTransaction();

        try {
            ContentValues values = new ContentValues();
            values.put("vod_id", vodDetails.getId());
            values.put("contego_id", vodDetails.getContegoId());
            values.put("title", vodDetails.getTitle());
            values.put("description", vodDetails.getDescription());
            values.put("cast", vodDetails.getCast());
            values.put("director", vodDetails.getDirector());
            values.put("producer", vodDetails.getProducer());
            values.put("rating", vodDetails.getRating());
            // SQLite has no boolean type, so the flag is stored as 1 or 0, and fetchVod reads it
            // back by comparing with 1.
            values.put("adult_only", vodDetails.isAdultOnly() ? 1 : 0);
            values.put("runtime_sec", vodDetails.getRuntime());
            values.put("release_date", vodDetails.getReleaseDate());
            values.put("country", vodDetails.getCountry());
            values.put("writer", vodDetails.getWriter());
            db.insert("vod_details", null, values);

            // The helpers receive the same db handle so that their inserts join this transaction
            // instead of committing separately.
            putCategoriesInternal(db, vodDetails.getId(), vodDetails.getCategories());
            putGenresInternal(db, vodDetails.getId(), vodDetails.getGenres());
            putMovieInternal(db, vodDetails.getId(), vodDetails.getMovie());
            putTrailersInternal(db, vodDetails.getId(), vodDetails.getTrailers());
            putCoverListInternal(db, vodDetails.getId(), vodDetails.getCovers());

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Inserts a new license row without removing old ones; use updateOfflineLicense to replace the
     * data for an id that already has a license.
     */
    public void putOfflineLicense(String contentId, byte[] key, Date expirationDate) {
        Log.d(TAG, "#putLicenseKeySetId()=" + contentId);

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();

        try {
            ContentValues values = new ContentValues();
            values.put("vod_id", contentId);
            values.put("license", new String(key));
            // Stored as epoch milliseconds, so a date of 1000 ms after the epoch is saved as the
            // integer 1000.
            values.put("license_expiration", expirationDate.getTime());
            db.insert("offline_license", null, values);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Overwrites key and expiration on every offline_license row whose vod_id matches; when no row
     * matches, nothing is changed and nothing is inserted.
     */
    public void updateOfflineLicense(String contentId, byte[] key, Date expirationDate) {
        Log.d(TAG, "#putLicenseKeySetId()=" + contentId);

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();

        try {
            ContentValues values = new ContentValues();
            values.put("vod_id", contentId);
            values.put("license", new String(key));
            values.put("license_expiration", expirationDate.getTime());
            db.update("offline_license", values, "vod_id=?", new String[] { contentId });

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes every row linked to a movie id from all the movie tables in one transaction, so a
     * failure halfway leaves the data untouched.
     */
    public void dropMovie(String contentId) {
        Log.d(TAG, "#dropVod()=" + contentId);

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();

        try {
            // Deletes by vod_id remove all matching rows, so duplicates left by repeated
            // putMovieDetails calls are cleared as well.
            db.delete("vod_details", "vod_id = ?", new String[] { contentId });
            db.delete("category_ids", "vod_id = ?", new String[] { contentId });
            db.delete("genres", "vod_id = ?", new String[] { contentId });
            db.delete("trailers", "vod_id = ?", new String[] { contentId });
            db.delete("vod_cover", "vod_id = ?", new String[] { contentId });
            db.delete("offline_license", "vod_id = ?", new String[] { contentId });
            // Runs last because it has to read movie_id from the movies table before that table's
            // rows are deleted.
            dropMovieInternal(db, contentId);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Uses the first movies row for vodId to find movie_id, deletes the subtitles and voices for
     * that id, and then deletes all movies rows for vodId. When no movies row exists, only that
     * final delete runs and it matches nothing.
     */
    private void dropMovieInternal(SQLiteDatabase db, String vodId) {
        Cursor cursor = db.query("movies",
                                 null,
                                 "vod_id=?",
                                 new String[] { vodId },
                                 null, null, null);
        // Only the first matching row is used, so if duplicate movie rows carry different
        // movie_ids, the subtitles and voices of the others stay behind.
        if (cursor.moveToNext()) {
            String movieId = cursor.getString(cursor.getColumnIndex("movie_id"));
            db.delete("voices", "movie_id = ?", new String[] { movieId });
            db.delete("subtitles", "movie_id = ?", new String[] { movieId });
        }
        cursor.close();
        // Runs after the cursor read, which still needed the row to get movie_id.
        db.delete("movies", "vod_id = ?", new String[] { vodId });
    }

    /**
     * Adds one row per category id in list order; an empty list adds nothing, and duplicate ids
     * are stored twice.
     */
    private void putCategoriesInternal(SQLiteDatabase db, String vodId, ArrayList<String> categories) {
        for (String categoryId : categories) {
            ContentValues categoryValues = new ContentValues();
            categoryValues.put("vod_id", vodId);
            categoryValues.put("category_id", categoryId);
            db.insert("category_ids", null, categoryValues);
        }
    }

    private void putGenresInternal(SQLiteDatabase db, String vodId, ArrayList<String> genres) {
        for (String genre : genres) {
            ContentValues genreValues = new ContentValues();
            genreValues.put("vod_id", vodId);
            genreValues.put("genre", genre);
            db.insert("genres", null, genreValues);
        }
    }

    /**
     * Saves the movie and keeps only its first DASH output. The subtitle and voice rows are
     * written under movie.getId() before the movies row itself; all of these are inserts in the
     * caller's transaction.
     */
    private void putMovieInternal(SQLiteDatabase db, String vodId, VideoInfoResponse movie) {
        ContentValues values = new ContentValues();
        values.put("vod_id", vodId);
        values.put("movie_id", movie.getId());

        // Picks the first output whose type matches the DASH type name ignoring case. For outputs
        // of types HLS, dash and DASH, the second one is chosen and the loop stops there.
        Stream stream = null;
        for (Stream s : movie.getOutputs()) {
            if (StreamType.DASH.getType().equalsIgnoreCase(s.getType())) {
                stream = s;
                break;
            }
        }
        // With no DASH output the three stream columns stay unset and are stored as NULL, yet the
        // movies row is still inserted below.
        if (stream != null) {
            values.put("stream_id", stream.getId());
            values.put("stream_type", stream.getType());
            values.put("stream_url", stream.getUrl());
        }

        // subtitles, voices
        putSubtitlesInternal(db, movie.getId(), movie.getSubtitle());
        // Languages are stored under movie_id rather than vod_id, which is why dropMovieInternal
        // looks up movie_id first.
        putVoicesInternal(db, movie.getId(), movie.getLanguage());

        db.insert("movies", null, values);
    }

    /**
     * Same DASH selection as putMovieInternal, but here a trailer with no DASH output is skipped
     * completely, so trailers can read back fewer than were saved.
     */
    private void putTrailersInternal(SQLiteDatabase db, String vodId, ArrayList<VideoInfoResponse> trailers) {
        for (VideoInfoResponse trailer : trailers) {
            ContentValues values = new ContentValues();
            values.put("vod_id", vodId);
            values.put("trailer_id", trailer.getId());

            Stream stream = null;
            for (Stream s : trailer.getOutputs()) {
                if (StreamType.DASH.getType().equalsIgnoreCase(s.getType())) {
                    stream = s;
                    break;
                }
            }
            if (stream != null) {
                values.put("stream_id", stream.getId());
                values.put("stream_type", stream.getType());
                values.put("stream_url", stream.getUrl());

                db.insert("trailers", null, values);
            }
        }
    }

    /**
     * One row per subtitle language under movieId; an empty list writes nothing.
     */
    private void putSubtitlesInternal(SQLiteDatabase db, String movieId, ArrayList<String> subs) {
        for (String sub : subs) {
            ContentValues subValues = new ContentValues();
            subValues.put("movie_id", movieId);
            subValues.put("subtitle_lang", sub);
            db.insert("subtitles", null, subValues);
        }
    }

    private void putVoicesInternal(SQLiteDatabase db, String movieId, ArrayList<String> voices) {
        for (String voice : voices) {
            ContentValues voiceValues = new ContentValues();
            voiceValues.put("movie_id", movieId);
            voiceValues.put("voice_lang", voice);
            db.insert("voices", null, voiceValues);
        }
    }

    /**
     * Stores every cover of a movie under its vod_id; each cover and its resolution are read
     * without a null check.
     */
    private void putCoverListInternal(SQLiteDatabase db, String vodId, List<Cover> covers) {
        for (Cover cover : covers) {
            ContentValues coverValues = new ContentValues();
            coverValues.put("vod_id", vodId);
            coverValues.put("cover_id", cover.getId());
            coverValues.put("uri", cover.getUri());
            coverValues.put("width", cover.getResolution().width);
            coverValues.put("height", cover.getResolution().height);
            db.insert("vod_cover", null, coverValues);
        }
    }

    /**
     * Single-cover variant used for episodes and series, where the cover is optional.
     */
    private void putCoverInternal(SQLiteDatabase db, String vodId, Cover cover) {
        // A null cover writes nothing, so getCoverInternal later returns null for that id.
        if (cover == null) {
            return;
        }
        ContentValues coverValues = new ContentValues();
        coverValues.put("vod_id", vodId);
        coverValues.put("cover_id", cover.getId());
        coverValues.put("uri", cover.getUri());
        coverValues.put("width", cover.getResolution().width);
        coverValues.put("height", cover.getResolution().height);
        db.insert("vod_cover", null, coverValues);
    }

    /**
     * True when at least one vod_details row has this id, so duplicates still count as present; it
     * checks only the main table, not the child tables.
     */
    public boolean isMoviePresent(String contentId) {
        boolean isPresent = true;

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query("vod_details",
                                 null,
                                 "vod_id=?",
                                 new String[] { contentId },
                                 null, null, null);
        if (cursor.getCount() == 0) {
            isPresent = false;
        }
        cursor.close();

        return isPresent;
    }

    /**
     * Returns null when the movie is not stored; otherwise it rebuilds the full object from the
     * first matching row.
     */
    public VodDetailsResponse getMovieDetails(String contentId) {
        VodDetailsResponse vodDetails = null;

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query("vod_details",
                                 null,
                                 "vod_id=?",
                                 new String[] { contentId },
                                 null, null, null);
        if (cursor.moveToNext()) {
            vodDetails = fetchVod(db, cursor, contentId);
        }
        cursor.close();

        return vodDetails;
    }

    /**
     * Builds the model from the cursor's current row for the scalar fields and runs five further
     * queries on the same db for covers, categories, genres, the movie and trailers. The caller
     * must have moved the cursor onto a valid row and must close it afterwards.
     */
    private VodDetailsResponse fetchVod(SQLiteDatabase db, Cursor cursor, String contentId) {
        VodDetailsResponse vodDetails;

        // contentId comes from the caller rather than the cursor; getDownloadedMovies passes the
        // row's own vod_id, so both paths give the same value.
        vodDetails = new VodDetailsResponse(
                contentId,
                cursor.getString(cursor.getColumnIndex("contego_id")),
                cursor.getString(cursor.getColumnIndex("title")),
                cursor.getString(cursor.getColumnIndex("description")),
                cursor.getString(cursor.getColumnIndex("cast")),
                cursor.getString(cursor.getColumnIndex("director")),
                cursor.getString(cursor.getColumnIndex("producer")),
                cursor.getString(cursor.getColumnIndex("rating")),
                cursor.getInt(cursor.getColumnIndex("adult_only")) == 1,
                cursor.getInt(cursor.getColumnIndex("runtime_sec")),
                cursor.getString(cursor.getColumnIndex("release_date")),
                cursor.getString(cursor.getColumnIndex("country")),
                cursor.getString(cursor.getColumnIndex("writer")),
                getVodCovers(db, contentId),
                getCategoriesInternal(db, contentId),
                getGenresInternal(db, contentId),
                getMovieInternal(db, contentId),
                getTrailersInternal(db, contentId),
                false,
                null
                );
        return vodDetails;
    }

    /**
     * Reads every row of vod_details and fully loads each one, so N stored movies cost N times the
     * five child queries; duplicate rows for one id appear as separate entries.
     */
    public List<VodDetailsResponse> getDownloadedMovies() {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor =  db.query("vod_details",
                                   null, null, null,
                                   null, null, null);

        List<VodDetailsResponse> vodDetails = new ArrayList<>();

        // fetchVod only reads the current row and leaves the cursor position alone, so this loop
        // advances correctly.
        while (cursor.moveToNext()) {
            VodDetailsResponse details = fetchVod(db,
                                                  cursor,
                                                  cursor.getString(cursor.getColumnIndex("vod_id")));
            vodDetails.add(details);
        }
        cursor.close();

        return vodDetails;
    }

    /**
     * Returns null when there is no license for the id; with several rows only the first is used.
     */
    public OfflineLicense getOfflineLicense(String contentId) {
        OfflineLicense license = null;

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query("offline_license",
                null,
                "vod_id=?",
                new String[] { contentId },
                null, null, null);
        if (cursor.moveToNext()) {
            license = new OfflineLicense();
            license.setContentId(contentId);
            // The license text is turned back into bytes here, since putOfflineLicense stored the
            // key bytes as a string.
            license.setOfflineKeySetId(Util.getUtf8Bytes(cursor.getString(cursor.getColumnIndex("license"))));
            // Epoch milliseconds, as written by putOfflineLicense and updateOfflineLicense.
            long licenseExpirationTimestamp = cursor.getLong(cursor.getColumnIndex("license_expiration"));
            license.setLicenseExpiration(licenseExpirationTimestamp);
        }
        cursor.close();
        return license;
    }

    /**
     * Rebuilds the movie from its first movies row with exactly one output stream. If no DASH
     * stream was saved, that stream has null id, type and url rather than being left out; when no
     * row exists the result is null.
     */
    private VideoInfoResponse getMovieInternal(SQLiteDatabase db, String vodId) {
        VideoInfoResponse movie = null;

        Cursor cursor = db.query("movies",
                                 null,
                                 "vod_id=?",
                                 new String[] { vodId },
                                 null, null, null);
        if (cursor.moveToNext()) {
            Stream stream = new Stream();
            stream.setId(cursor.getString(cursor.getColumnIndex("stream_id")));
            stream.setType(cursor.getString(cursor.getColumnIndex("stream_type")));
            stream.setUrl(cursor.getString(cursor.getColumnIndex("stream_url")));

            // outputs always has a single element because only the chosen DASH stream was ever
            // stored.
            ArrayList<Stream> outputs = new ArrayList<>();
            outputs.add(stream);

            // Subtitles and voices are fetched through movie_id, the same key putMovieInternal
            // used.
            String movieId = cursor.getString(cursor.getColumnIndex("movie_id"));
            movie = new VideoInfoResponse(movieId,
                                          outputs,
                                          getSubtitlesInternal(db, movieId),
                                          getVoicesInternal(db, movieId));
        }
        cursor.close();

        return movie;
    }

    /**
     * Returns one entry per stored trailer, each with a single stream and with null subtitle and
     * voice lists; it returns an empty list, never null, when there are none.
     */
    private ArrayList<VideoInfoResponse> getTrailersInternal(SQLiteDatabase db, String vodId) {
        ArrayList<VideoInfoResponse> trailers = new ArrayList<>();

        Cursor cursor = db.query("trailers",
                                 null,
                                 "vod_id=?",
                                 new String[] { vodId },
                                 null, null, null);
        while (cursor.moveToNext()) {
            String trailerId = cursor.getString(cursor.getColumnIndex("trailer_id"));
            Stream stream = new Stream();
            stream.setId(cursor.getString(cursor.getColumnIndex("stream_id")));
            stream.setType(cursor.getString(cursor.getColumnIndex("stream_type")));
            stream.setUrl(cursor.getString(cursor.getColumnIndex("stream_url")));

            ArrayList<Stream> outputs = new ArrayList<>();
            // The same list is handed to the constructor, filled, and set again through
            // setOutputs, so the trailer ends up holding the one-stream list either way.
            VideoInfoResponse trailer = new VideoInfoResponse(trailerId, outputs, null, null);
            outputs.add(stream);
            trailer.setOutputs(outputs);
            trailers.add(trailer);
        }
        cursor.close();

        return trailers;
    }

    /**
     * Returns an empty list when the movie has no subtitle rows; the order is whatever SQLite
     * returns, since the query has no ORDER BY.
     */
    private ArrayList<String> getSubtitlesInternal(SQLiteDatabase db, String movieId) {
        ArrayList<String> subtitles = new ArrayList<>();

        Cursor cursor = db.query("subtitles",
                                 null,
                                 "movie_id=?",
                                 new String[] { movieId },
                                 null, null, null);
        // Pre-sizes the list to the row count so that adding rows does not reallocate it.
        subtitles.ensureCapacity(cursor.getCount());
        while (cursor.moveToNext()) {
            subtitles.add(cursor.getString(cursor.getColumnIndex("subtitle_lang")));
        }
        cursor.close();

        return subtitles;
    }

    /**
     * Mirrors getSubtitlesInternal for the voices table.
     */
    private ArrayList<String> getVoicesInternal(SQLiteDatabase db, String movieId) {
        ArrayList<String> voices = new ArrayList<>();

        Cursor cursor = db.query("voices",
                                 null,
                                 "movie_id=?",
                                 new String[] { movieId },
                                 null, null, null);
        voices.ensureCapacity(cursor.getCount());
        while (cursor.moveToNext()) {
            voices.add(cursor.getString(cursor.getColumnIndex("voice_lang")));
        }
        cursor.close();

        return voices;
    }

    /**
     * Returns the stored category ids for vodId, or an empty list.
     */
    private ArrayList<String> getCategoriesInternal(SQLiteDatabase db, String vodId) {
        ArrayList<String> categories = new ArrayList<>();
        Cursor cursor = db.query("category_ids",
                                 null,
                                 "vod_id=?",
                                 new String[] { vodId },
                                 null, null, null);
        categories.ensureCapacity(cursor.getCount());
        while (cursor.moveToNext()) {
            categories.add(cursor.getString(cursor.getColumnIndex("category_id")));
        }
        cursor.close();

        return categories;
    }

    /**
     * Returns the stored genres for vodId, or an empty list.
     */
    private ArrayList<String> getGenresInternal(SQLiteDatabase db, String vodId) {
        ArrayList<String> genres = new ArrayList<>();
        Cursor cursor = db.query("genres",
                                 null,
                                 "vod_id=?",
                                 new String[] { vodId },
                                 null, null, null);

        genres.ensureCapacity(cursor.getCount());
        while (cursor.moveToNext()) {
            genres.add(cursor.getString(cursor.getColumnIndex("genre")));
        }

        cursor.close();

        return genres;
    }

    /**
     * Returns every cover stored under vodId; unlike getCoverInternal, which keeps only the first
     * row, this keeps all of them.
     */
    private ArrayList<Cover> getVodCovers(SQLiteDatabase db, String vodId) {
        ArrayList<Cover> covers = new ArrayList<>();
        Cursor cursor = db.query("vod_cover",
                                 null,
                                 "vod_id=?",
                                 new String[] { vodId },
                                 null, null, null);

        covers.ensureCapacity(cursor.getCount());
        while (cursor.moveToNext()) {
            covers.add(new Cover(cursor.getString(cursor.getColumnIndex("cover_id")),
                                cursor.getString(cursor.getColumnIndex("uri")),
                                new Cover.Resolution(cursor.getInt(cursor.getColumnIndex("width")),
                                                     cursor.getInt(cursor.getColumnIndex("height")))));
        }

        cursor.close();
        return covers;
    }

    /**
     * Saves one downloaded episode in a single transaction: its episode row, its cover under the
     * episode id, the series row if it is missing, and the series cover under the series id.
     */
    public void putTvSeriesEpisode(CachedTvSeriesEpisode episode) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();

        try {
            ContentValues values = new ContentValues();
            values.put("series_id", episode.getSeriesId());
            values.put("season_number", episode.getSeasonNumber());
            values.put("season_title", episode.getSeasonTitle());
            values.put("episode_id", episode.getEpisodeId());
            values.put("title", episode.getEpisodeTitle());
            values.put("description", episode.getEpisodeDescription());
            values.put("number", episode.getEpisodeNumber());
            values.put("latest_number", episode.getLatestEpisodeNumber());
            // Inserted without checking for an existing episode_id, so saving the same episode
            // twice leaves two rows.
            db.insert("episode", null, values);

            // Skipped when the episode has no cover, because putCoverInternal returns early on
            // null.
            putCoverInternal(db, episode.getEpisodeId(), episode.getEpisodeCover());

            // Creates the series row only for the first episode of a series, so later episodes do
            // not duplicate it.
            putTvSeriesInternal(db, episode.getSeriesId(), episode.getSeriesTitle());
            // Unlike the series row, the series cover is inserted on every call. Saving three
            // episodes of one series with a cover leaves three series cover rows, and
            // getCoverInternal reads only the first of them.
            putCoverInternal(db, episode.getSeriesId(), episode.getSeriesCover());


            // Commits all of the inserts above together, so an exception in any of them rolls back
            // the others.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Inserts a series row only when none exists with seriesId; an existing row keeps its original
     * title even if seriesTitle differs.
     */
    private void putTvSeriesInternal(SQLiteDatabase db, String seriesId, String seriesTitle) {
        Cursor cursor = db.query("series",
                null,
                "series_id=?",
                new String[] { seriesId },
                null, null, null);
        // Only the row count is needed, so the cursor is closed before any insert.
        boolean isPresent = cursor.getCount() != 0;
        cursor.close();

        if (isPresent) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("series_id", seriesId);
        values.put("title", seriesTitle);
        db.insert("series", null, values);
    }

    /**
     * Lists every stored series, each with its first cover and all of its episodes; each series
     * costs a cover query plus the per-episode queries of getEpisodesInternal.
     */
    public ArrayList<DownloadedTvSeries> getDownloadedTvSeries() {

        ArrayList<DownloadedTvSeries> tvSeriesList = new ArrayList<>();

        SQLiteDatabase db = getWritableDatabase();
        // The transaction only groups reads. It is ended without being marked successful, and no
        // writes happen inside it.
        db.beginTransaction();
        try {
            Cursor cursor = db.query("series",
                    null, null, null,
                    null, null, null);

            // Reading episodes runs further queries on db while this cursor stays open; those do
            // not move this cursor's position.
            while (cursor.moveToNext()) {

                String seriesId = cursor.getString(cursor.getColumnIndex("series_id"));
                tvSeriesList.add(new DownloadedTvSeries(seriesId,
                        cursor.getString(cursor.getColumnIndex("title")),
                        "",
                        getCoverInternal(db, seriesId),
                        getEpisodesInternal(db, seriesId)));
            }
            cursor.close();
        } finally {
            db.endTransaction();
        }

        return tvSeriesList;
    }

    /**
     * Returns every stored episode of seriesId, or an empty list; the read-only transaction is
     * ended on every path, including the early return.
     */
    public ArrayList<DownloadedEpisode> getDownloadedEpisodes(String seriesId) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            return getEpisodesInternal(db, seriesId);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Loads one episode by its id, or returns null when none is stored; with duplicate rows only
     * the first is used.
     */
    public DownloadedEpisode getDownloadedEpisode(String movieId) {
        SQLiteDatabase db = getReadableDatabase();
        db.beginTransaction();

        DownloadedEpisode downloadedEpisode = null;

        try {
            Cursor cursor = db.query("episode", null, "episode_id=?",
                    new String[]{movieId}, null, null, null);

            // The license, cover and series title are looked up only once the episode is known to
            // exist.
            if (cursor.moveToNext()) {

                // getOfflineLicense runs its own query for the episode id in offline_license, the
                // same table movie licenses use.
                OfflineLicense license = getOfflineLicense(movieId);
                Date licenseExpiration = license != null ? license.getLicenseExpiration() : null;

                // The series title comes from the series table, because the episode row stores
                // only series_id.
                String seriesId = cursor.getString(cursor.getColumnIndex("series_id"));
                downloadedEpisode = new DownloadedEpisode(movieId,
                        cursor.getString(cursor.getColumnIndex("title")),
                        cursor.getString(cursor.getColumnIndex("description")),
                        getCoverInternal(db, movieId),
                        licenseExpiration,
                        cursor.getInt(cursor.getColumnIndex("number")),
                        cursor.getString(cursor.getColumnIndex("season_number")),
                        cursor.getString(cursor.getColumnIndex("season_title")),
                        seriesId,
                        getTvSeriesTitle(db, seriesId),
                                cursor.getInt(cursor.getColumnIndex("latest_number"))

                        );
            }

            cursor.close();
        } finally {
            db.endTransaction();
        }

        return downloadedEpisode;
    }

    /**
     * Returns the empty string, not null, when the series row is missing.
     */
    private String getTvSeriesTitle(SQLiteDatabase db, String seriesId) {
        String title = "";

        Cursor cursor = db.query("series", null, "series_id=?", new String[] { seriesId }, null, null, null);
        if (cursor.moveToNext()) {
            title = cursor.getString(cursor.getColumnIndex("title"));
        }
        cursor.close();

        return title;
    }

    /**
     * Builds every episode of seriesId; each episode triggers three more queries, for its license,
     * its cover and the series title.
     */
    private ArrayList<DownloadedEpisode> getEpisodesInternal(SQLiteDatabase db, String seriesId) {
        ArrayList<DownloadedEpisode> episodes = new ArrayList<>();

        Cursor cursor = db.query("episode", null, "series_id=?", new String[] { seriesId }, null, null, null);
        while (cursor.moveToNext()) {
            // episode_id acts as the movie id for license and cover lookups, matching how
            // putTvSeriesEpisode and putOfflineLicense key those rows.
            String movieId = cursor.getString(cursor.getColumnIndex("episode_id"));

            // A missing license leaves licenseExpiration null rather than skipping the episode.
            OfflineLicense license = getOfflineLicense(movieId);
            Date licenseExpiration = license != null ? license.getLicenseExpiration() : null;

            episodes.add(new DownloadedEpisode(movieId,
                    cursor.getString(cursor.getColumnIndex("title")),
                    cursor.getString(cursor.getColumnIndex("description")),
                    getCoverInternal(db, movieId),
                    licenseExpiration,

                    cursor.getInt(cursor.getColumnIndex("number")),
                    cursor.getString(cursor.getColumnIndex("season_number")),
                    cursor.getString(cursor.getColumnIndex("season_title")),
                    seriesId,
                    getTvSeriesTitle(db, seriesId),
                    cursor.getInt(cursor.getColumnIndex("latest_number")))
                    );
        }
        cursor.close();
        return episodes;
    }

    /**
     * Deletes one episode with its cover and license, and removes the series too when this was its
     * last episode. When the episode id is unknown, nothing is deleted.
     */
    public void dropTvSeriesEpisode(String movieId) {
        Log.d(TAG, "#dropTvSeriesEpisode()=" + movieId);

        SQLiteDatabase db = getWritableDatabase();

        // find the series the episode belongs to
        Cursor cursor = db.query("episode", new String[]{"series_id"}, "episode_id=?", new String[] { movieId }, null, null, null);
        // The series id must be read before the episode row is deleted, because maybeDropTvSeries
        // needs it afterwards.
        if (cursor.moveToNext()) {
            final String seriesId = cursor.getString(cursor.getColumnIndex("series_id"));
            // Closed before the transaction starts, as the cursor is no longer needed.
            cursor.close();
            db.beginTransaction();
            try {
                db.delete("episode", "episode_id = ?", new String[] { movieId });
                db.delete("vod_cover", "vod_id = ?", new String[] { movieId });
                db.delete("offline_license", "vod_id = ?", new String[] { movieId });
                // Runs after the episode delete, so the count excludes the removed episode. For a
                // series with two episodes, dropping one leaves a count of 1 and the series stays;
                // dropping the second leaves 0 and the series goes.
                maybeDropTvSeries(db, seriesId);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } else {
            cursor.close();
        }
    }

    /**
     * Deletes the series row and every cover stored under the series id once no episode row
     * references seriesId; otherwise it changes nothing.
     */
    private void maybeDropTvSeries(SQLiteDatabase db, String seriesId) {
        Cursor cursor1 = db.query("episode", new String[]{"episode_id"}, "series_id=?", new String[]{seriesId}, null, null, null);
        int count = cursor1.getCount();

        // A count of 0 also removes all duplicate series cover rows, since the delete matches
        // every row with that id.
        if (count == 0) {
            db.delete("series", "series_id = ?", new String[] { seriesId });
            db.delete("vod_cover", "vod_id = ?", new String[] { seriesId });
        }
        cursor1.close();
    }

    /**
     * Returns the first cover stored under vodId, or null when none exists; used for episodes and
     * series, which are expected to have at most one cover.
     */
    private Cover getCoverInternal(SQLiteDatabase db, String vodId) {
        Cover cover = null;

        Cursor cursor = db.query("vod_cover",
                null,
                "vod_id=?",
                new String[] { vodId },
                null, null, null);

        // Only the first row is used, so extra cover rows under the same id are ignored.
        if (cursor.moveToNext()) {
            cover = new Cover(cursor.getString(cursor.getColumnIndex("cover_id")),
                    cursor.getString(cursor.getColumnIndex("uri")),
                    new Cover.Resolution(cursor.getInt(cursor.getColumnIndex("width")),
                            cursor.getInt(cursor.getColumnIndex("height"))));
        }
        cursor.close();

        return cover;
    }
}
