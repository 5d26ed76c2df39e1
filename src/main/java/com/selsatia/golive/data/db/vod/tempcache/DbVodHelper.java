/*
 * Caches VOD detail records in a local SQLite database and rebuilds them on request. putVodDetails
 * flattens one VodDetailsResponse into a vod_details row plus child rows for covers, category ids,
 * genres, the movie, trailers, and the movie's subtitle and voice languages, all inside one
 * transaction. getVodDetails reverses this. It reads the vod_details row for an id, then queries
 * each child table by that vod id, and the subtitle and voice tables by the stored movie id.
 * Callers share one helper obtained from getInstance, and cleanVods empties the cache by dropping
 * and recreating every table.
 */
package com.selsatia.golive.data.db.vod.tempcache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selsatia.golive.data.model.VideoInfoResponse;
import com.selsatia.golive.data.model.vod.VodDetailsResponse;
import com.selsatia.golive.model.vod.Stream;
import com.selsatia.golive.model.vod.StreamType;
import com.selsatia.golive.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton wrapper to cache and retrieve static parts of VOD
 */
public class DbVodHelper extends SQLiteOpenHelper {

    private static final String TAG = "DbVodHelper";

    private static final String DATABASE_NAME = "VodSelsatiaGoLive.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version the next
     * time the database is opened. onUpgrade has steps only for stored versions 1 and 2.
     */
    private static final int DATABASE_VERSION = 3;


    /**
     * Lazily creates the shared helper with double-checked locking. The outer null check skips the
     * class lock once an instance exists. The inner check stops two threads that both passed the
     * outer check from each building a helper. Only the context from the call that creates the
     * helper reaches the constructor.
     */
    public static DbVodHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DbVodHelper.class) {
                if (instance == null) {
                    instance = new DbVodHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Closes the helper's database and clears the field, so the next getInstance call builds a new
     * helper. Calling this when no instance exists does nothing.
     */
    public static void closeInstance() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }


    private static DbVodHelper instance;
    /**
     * Every schema uses IF NOT EXISTS so the same statements serve both onCreate and cleanVods.
     * Child tables point to their parent record only through the text vod_id column, with no
     * foreign keys.
     */
    private static final String SQL_CREATE_VOD_COVERS_IF_NOT_EXISTS =
            "CREATE TABLE IF NOT EXISTS vod_cover (_id INTEGER PRIMARY KEY, vod_id TEXT, cover_id TEXT, uri TEXT, width INTEGER, height INTEGER)";

    /**
     * adult_only and offline_consumption hold booleans as 1 or 0, and both default to 0 when a row
     * omits them.
     */
    private static final String SQL_CREATE_VOD_DETAILS_IF_NOT_EXISTS =
            "CREATE TABLE IF NOT EXISTS vod_details (_id INTEGER PRIMARY KEY, vod_id TEXT, contego_id TEXT, title TEXT, description TEXT, cast TEXT, director TEXT, producer TEXT, rating TEXT, adult_only INTEGER DEFAULT 0, runtime_sec INTEGER, release_date TEXT, country TEXT, offline_consumption INTEGER DEFAULT 0, writer TEXT)";

    private static final String SQL_CREATE_VOD_CATEGORY_IDS_IF_NOT_EXISTS =
            "CREATE TABLE IF NOT EXISTS category_ids (_id INTEGER PRIMARY KEY, vod_id TEXT, category_id TEXT)";

    private static final String SQL_CREATE_VOD_GENRES_IF_NOT_EXISTS =
            "CREATE TABLE IF NOT EXISTS genres (_id INTEGER PRIMARY KEY, vod_id TEXT, genre TEXT)";

    private static final String SQL_CREATE_MOVIES_IF_NOT_EXISTS =
            "CREATE TABLE IF NOT EXISTS movies (_id INTEGER PRIMARY KEY, movie_id TEXT, vod_id TEXT, stream_id TEXT, stream_type TEXT, stream_url TEXT)";

    private static final String SQL_CREATE_TRAILERS_IF_NOT_EXISTS =
            "CREATE TABLE IF NOT EXISTS trailers (_id INTEGER PRIMARY KEY, trailer_id TEXT, vod_id TEXT, stream_id TEXT, stream_type TEXT, stream_url TEXT)";

    /**
     * Subtitles and voices are keyed by movie_id rather than vod_id, so they can only be reached
     * through the movie_id stored in a movies row.
     */
    private static final String SQL_CREATE_SUBTITLES_IF_NOT_EXISTS =
            "CREATE TABLE IF NOT EXISTS subtitles (_id INTEGER PRIMARY KEY, movie_id TEXT, subtitle_lang TEXT)";

    private static final String SQL_CREATE_VOICES_IF_NOT_EXISTS =
            "CREATE TABLE IF NOT EXISTS voices (_id INTEGER PRIMARY KEY, movie_id TEXT, voice_lang TEXT)";


    private DbVodHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file is first created, and creates all eight cache tables in one
     * pass.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "#onCreate");
        db.execSQL(SQL_CREATE_VOD_COVERS_IF_NOT_EXISTS);
        db.execSQL(SQL_CREATE_VOD_DETAILS_IF_NOT_EXISTS);
        db.execSQL(SQL_CREATE_VOD_CATEGORY_IDS_IF_NOT_EXISTS);
        db.execSQL(SQL_CREATE_VOD_GENRES_IF_NOT_EXISTS);
        db.execSQL(SQL_CREATE_MOVIES_IF_NOT_EXISTS);
        db.execSQL(SQL_CREATE_TRAILERS_IF_NOT_EXISTS);
        db.execSQL(SQL_CREATE_SUBTITLES_IF_NOT_EXISTS);
        db.execSQL(SQL_CREATE_VOICES_IF_NOT_EXISTS);
        Log.d(TAG, "#onCreate completed");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "#onUpgrade");
        // The cases have no break, so they fall through. A version-1 database gets the new column
        // and then the version-2 drops. For example, upgrading 1 to 3 runs the ALTER and then both
        // DROPs, while upgrading 2 to 3 runs only the DROPs. Any other stored version changes
        // nothing.
        switch (oldVersion) {
            case 1:
                // Existing vod_details rows receive 0 in the added offline_consumption column
                // through its default.
                db.execSQL("ALTER TABLE vod_details ADD COLUMN offline_consumption INTEGER DEFAULT 0;");
            case 2:
                // Removes the vod_category and vod tables, which onCreate no longer creates.
                db.execSQL("DROP TABLE IF EXISTS " + "vod_category");
                db.execSQL("DROP TABLE IF EXISTS " + "vod");
        }
        Log.d(TAG, "#onUpgrade completed");
    }


    /**
     * Returns one Cover per vod_cover row for this vod id, or an empty list when there are none.
     * The list capacity is presized from the cursor's row count.
     */
    private ArrayList<com.selsatia.golive.model.vod.Cover> getVodCovers(SQLiteDatabase db, String vodId) {
        Cursor cursor = db.query("vod_cover", null, "vod_id=?", new String[]{vodId}, null, null, null);
        ArrayList<com.selsatia.golive.model.vod.Cover> covers = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            String coverId = cursor.getString(cursor.getColumnIndex("cover_id"));
            String uri = cursor.getString(cursor.getColumnIndex("uri"));
            int width = cursor.getInt(cursor.getColumnIndex("width"));
            int height = cursor.getInt(cursor.getColumnIndex("height"));
            // Rebuilds the Resolution from the separate width and height columns that
            // putCoverListInternal split it into.
            com.selsatia.golive.model.vod.Cover cover = new com.selsatia.golive.model.vod.Cover(coverId, uri, new com.selsatia.golive.model.vod.Cover.Resolution(width, height));
            covers.add(cover);
        }
        cursor.close();
        return covers;
    }


    /**
     * Writes a whole VOD record and its children in one transaction. If any step throws, nothing
     * from this call is kept.
     */
    public void putVodDetails(VodDetailsResponse vodDetails) {
        Log.d(TAG, "#putVodDetails()");
        SQLiteDatabase writableDatabase = this.getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
        ContentValues contentValues = new ContentValues();
        contentValues.put("vod_id", vodDetails.getId());
        contentValues.put("contego_id", vodDetails.getContegoId());
        contentValues.put("title", vodDetails.getTitle());
        contentValues.put("description", vodDetails.getDescription());
        contentValues.put("cast", vodDetails.getCast());
        contentValues.put("director", vodDetails.getDirector());
        contentValues.put("producer", vodDetails.getProducer());
        contentValues.put("rating", vodDetails.getRating());
        // Booleans are stored as 1 or 0 to match the == 1 tests in getVodDetails.
        contentValues.put("adult_only", vodDetails.isAdultOnly() ? 1 : 0);
        contentValues.put("runtime_sec", vodDetails.getRuntime());
        contentValues.put("release_date", vodDetails.getReleaseDate());
        contentValues.put("country", vodDetails.getCountry());
        contentValues.put("writer", vodDetails.getWriter());
        contentValues.put("offline_consumption", vodDetails.isOfflineConsumption() ? 1 : 0);

        writableDatabase.insert("vod_details", null, contentValues);

        // Every child row is keyed by vodDetails.getId(), the same id getVodDetails later queries
        // with. A null list or a null movie throws inside the try block, so endTransaction runs
        // without the success mark and the transaction rolls back.
        putCategoriesInternal(writableDatabase, vodDetails.getId(), vodDetails.getCategories());
        putGenresInternal(writableDatabase, vodDetails.getId(), vodDetails.getGenres());
        putMovieInternal(writableDatabase, vodDetails.getId(), vodDetails.getMovie());
        putTrailersInternal(writableDatabase, vodDetails.getId(), vodDetails.getTrailers());
        putCoverListInternal(writableDatabase, vodDetails.getId(), vodDetails.getCovers());
        // This must stay the last statement in the try block. endTransaction commits only when the
        // transaction was marked successful, and otherwise rolls back.
        writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Stores one row per cover, flattening its resolution into width and height columns.
     */
    private void putCoverListInternal(SQLiteDatabase dbHelper, String vodId, List<com.selsatia.golive.model.vod.Cover> coverList) {
        for (com.selsatia.golive.model.vod.Cover cover : coverList) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("vod_id", vodId);
            contentValues.put("cover_id", cover.getId());
            contentValues.put("uri", cover.getUri());
            contentValues.put("width", cover.getResolution().width);
            contentValues.put("height", cover.getResolution().height);
            dbHelper.insert("vod_cover", null, contentValues);
        }
    }

    /**
     * Stores one category_ids row per category string, all under the same vod id.
     */
    private void putCategoriesInternal(SQLiteDatabase dbHelper, String vodId, ArrayList<String> categories) {
        for (String category : categories) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("vod_id", vodId);
            contentValues.put("category_id", category);
            dbHelper.insert("category_ids", null, contentValues);
        }
    }

    /**
     * Stores one genres row per genre string, all under the same vod id.
     */
    private void putGenresInternal(SQLiteDatabase dbHelper, String vodId, ArrayList<String> genres) {
        for (String genre : genres) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("vod_id", vodId);
            contentValues.put("genre", genre);
            dbHelper.insert("genres", null, contentValues);
        }
    }

    /**
     * Always inserts exactly one movies row for the VOD. Only the first output whose type equals
     * the DASH type, ignoring case, is kept. For example, outputs of type HLS, dash and DASH
     * select the second output, because the loop breaks on the first match. If no output matches,
     * the stream columns stay null, but the row is still inserted.
     */
    private void putMovieInternal(SQLiteDatabase dbHelper, String vodId, VideoInfoResponse movie) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("vod_id", vodId);
        contentValues.put("movie_id", movie.getId());
        Stream suitableStream = null;
        for (Stream stream : movie.getOutputs()) {
            if (StreamType.DASH.getType().equalsIgnoreCase(stream.getType())) {
                suitableStream = stream;
                break;
            }
        }

        if (suitableStream != null) {
            contentValues.put("stream_id", suitableStream.getId());
            contentValues.put("stream_type", suitableStream.getType());
            contentValues.put("stream_url", suitableStream.getUrl());
        }

        // Subtitles and voices are written under the movie id rather than the vod id. Inserting
        // them before the movies row is fine because all of it commits together.
        putSubtitlesInternal(dbHelper, movie.getId(), movie.getSubtitle());
        putVoicesInternal(dbHelper, movie.getId(), movie.getLanguage());

        dbHelper.insert("movies", null, contentValues);
    }

    /**
     * Unlike the movie, a trailer with no DASH-typed output is skipped entirely and will not
     * appear when the record is read back. A trailer's subtitle and language lists are never
     * stored.
     */
    private void putTrailersInternal(SQLiteDatabase dbHelper, String vodId, ArrayList<VideoInfoResponse> trailers) {
        for (VideoInfoResponse trailer : trailers) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("vod_id", vodId);
            contentValues.put("trailer_id", trailer.getId());

            Stream suitableStream = null;
            for (Stream stream : trailer.getOutputs()) {
                if (StreamType.DASH.getType().equalsIgnoreCase(stream.getType())) {
                    suitableStream = stream;
                    break;
                }
            }

            if (suitableStream != null) {
                contentValues.put("stream_id", suitableStream.getId());
                contentValues.put("stream_type", suitableStream.getType());
                contentValues.put("stream_url", suitableStream.getUrl());
                dbHelper.insert("trailers", null, contentValues);
            }
        }
    }

    /**
     * Stores one subtitles row per language string under the given movie id.
     */
    private void putSubtitlesInternal(SQLiteDatabase dbHelper, String movieId, ArrayList<String> subtitles) {
        for (String subtitle : subtitles) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("movie_id", movieId);
            contentValues.put("subtitle_lang", subtitle);
            dbHelper.insert("subtitles", null, contentValues);
        }
    }

    /**
     * Stores one voices row per language string under the given movie id.
     */
    private void putVoicesInternal(SQLiteDatabase dbHelper, String movieId, ArrayList<String> voices) {
        for (String voice : voices) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("movie_id", movieId);
            contentValues.put("voice_lang", voice);
            dbHelper.insert("voices", null, contentValues);
        }
    }


    /**
     * Returns null when no vod_details row matches the id. Otherwise it reads the first matching
     * row and assembles the child lists and the movie from their tables, using the same database
     * handle.
     */
    public VodDetailsResponse getVodDetails(String vodId) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Cursor cursor = writableDatabase.query("vod_details", null, "vod_id=?", new String[]{vodId}, null, null, null);

        VodDetailsResponse vodDetails = null;
        if (cursor.moveToNext()) {
            String contegoId = cursor.getString(cursor.getColumnIndex("contego_id"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String description = cursor.getString(cursor.getColumnIndex("description"));
            String cast = cursor.getString(cursor.getColumnIndex("cast"));
            String director = cursor.getString(cursor.getColumnIndex("director"));
            String producer = cursor.getString(cursor.getColumnIndex("producer"));
            String rating = cursor.getString(cursor.getColumnIndex("rating"));
            // Only a stored value of exactly 1 becomes true; any other value becomes false.
            boolean adultOnly = cursor.getInt(cursor.getColumnIndex("adult_only")) == 1;
            int runtime = cursor.getInt(cursor.getColumnIndex("runtime_sec"));
            String releaseDate = cursor.getString(cursor.getColumnIndex("release_date"));
            String country = cursor.getString(cursor.getColumnIndex("country"));
            String writer = cursor.getString(cursor.getColumnIndex("writer"));
            ArrayList<com.selsatia.golive.model.vod.Cover> covers = getVodCovers(writableDatabase, vodId);
            ArrayList<String> categories = getCategoriesInternal(writableDatabase, vodId);
            ArrayList<String> genres = getGenresInternal(writableDatabase, vodId);
            VideoInfoResponse movie = getMovieInternal(writableDatabase, vodId);
            ArrayList<VideoInfoResponse> trailers = getTrailersInternal(writableDatabase, vodId);
            boolean offlineConsumption = cursor.getInt(cursor.getColumnIndex("offline_consumption")) == 1;

            // The trailing constructor argument is always passed as null here.
            vodDetails = new VodDetailsResponse(
                    vodId,
                    contegoId,
                    title,
                    description,
                    cast,
                    director,
                    producer,
                    rating,
                    adultOnly,
                    runtime,
                    releaseDate,
                    country,
                    writer,
                    covers,
                    categories,
                    genres,
                    movie,
                    trailers,
                    offlineConsumption,
                    null
            );
        }
        cursor.close();
        return vodDetails;
    }

    /**
     * Returns null when no movies row exists for the vod id. Otherwise it reads the first row and
     * returns a movie whose stream list holds exactly one Stream built from the stored columns.
     * That stream's fields are null when no DASH output was found at write time. Voices and
     * subtitles are then looked up by the movie id read from this row.
     */
    private VideoInfoResponse getMovieInternal(SQLiteDatabase db, String vodId) {
        Cursor cursor = db.query("movies", null, "vod_id=?", new String[]{vodId}, null, null, null);
        VideoInfoResponse movie = null;
        if (cursor.moveToNext()) {
            String movieId = cursor.getString(cursor.getColumnIndex("movie_id"));
            Stream stream = new Stream();
            stream.setId(cursor.getString(cursor.getColumnIndex("stream_id")));
            stream.setType(cursor.getString(cursor.getColumnIndex("stream_type")));
            stream.setUrl(cursor.getString(cursor.getColumnIndex("stream_url")));
            ArrayList<Stream> streamList = new ArrayList<>();
            streamList.add(stream);
            ArrayList<String> voicesInternal = getVoicesInternal(db, movieId);
            ArrayList<String> subtitlesInternal = getSubtitlesInternal(db, movieId);
            movie = new VideoInfoResponse(movieId, streamList, voicesInternal, subtitlesInternal);
        }
        cursor.close();
        return movie;
    }

    /**
     * Returns an empty list when no trailers are stored. Each trailer gets a single rebuilt Stream
     * and null voice and subtitle lists, since those are never cached for trailers.
     */
    private ArrayList<VideoInfoResponse> getTrailersInternal(SQLiteDatabase db, String vodId) {
        Cursor cursor = db.query("trailers", null, "vod_id=?", new String[]{vodId}, null, null, null);
        ArrayList<VideoInfoResponse> trailerList = new ArrayList<>();
        while (cursor.moveToNext()) {
            String trailerId = cursor.getString(cursor.getColumnIndex("trailer_id"));
            Stream stream = new Stream();
            stream.setId(cursor.getString(cursor.getColumnIndex("stream_id")));
            stream.setType(cursor.getString(cursor.getColumnIndex("stream_type")));
            stream.setUrl(cursor.getString(cursor.getColumnIndex("stream_url")));

            ArrayList<Stream> streams = new ArrayList<>();
            streams.add(stream);
            VideoInfoResponse trailer = new VideoInfoResponse(trailerId, streams, null, null);
            trailerList.add(trailer);
        }
        cursor.close();
        return trailerList;
    }

    /**
     * Collects the subtitle languages stored for one movie id, or returns an empty list if there
     * are none.
     */
    private ArrayList<String> getSubtitlesInternal(SQLiteDatabase db, String movieId) {
        Cursor cursor = db.query("subtitles", null, "movie_id=?", new String[]{movieId}, null, null, null);
        ArrayList<String> subtitles = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            subtitles.add(cursor.getString(cursor.getColumnIndex("subtitle_lang")));
        }
        cursor.close();
        return subtitles;
    }

    /**
     * Collects the voice languages stored for one movie id, or returns an empty list if there are
     * none.
     */
    private ArrayList<String> getVoicesInternal(SQLiteDatabase db, String movieId) {
        Cursor cursor = db.query("voices", null, "movie_id=?", new String[]{movieId}, null, null, null);
        ArrayList<String> voices = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            voices.add(cursor.getString(cursor.getColumnIndex("voice_lang")));
        }
        cursor.close();
        return voices;
    }

    /**
     * Collects the category ids stored for one vod id, or returns an empty list if there are none.
     */
    private ArrayList<String> getCategoriesInternal(SQLiteDatabase db, String vodId) {
        Cursor cursor = db.query("category_ids", null, "vod_id=?", new String[]{vodId}, null, null, null);
        ArrayList<String> categories = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            categories.add(cursor.getString(cursor.getColumnIndex("category_id")));
        }
        cursor.close();
        return categories;
    }

    /**
     * Collects the genres stored for one vod id, or returns an empty list if there are none.
     */
    private ArrayList<String> getGenresInternal(SQLiteDatabase db, String vodId) {
        Cursor cursor = db.query("genres", null, "vod_id=?", new String[]{vodId}, null, null, null);
        ArrayList<String> genres = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            genres.add(cursor.getString(cursor.getColumnIndex("genre")));
        }
        cursor.close();
        return genres;
    }


    /**
     * Empties the whole cache by dropping all eight tables and recreating them with the same
     * definitions onCreate uses. The stored schema version is left unchanged, and the statements
     * run one at a time outside any transaction.
     */
    public void cleanVods() {
        Log.d(TAG, "#cleanVods()");
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.execSQL("DROP TABLE IF EXISTS " + "vod_cover");
        writableDatabase.execSQL("DROP TABLE IF EXISTS " + "vod_details");
        writableDatabase.execSQL("DROP TABLE IF EXISTS " + "category_ids");
        writableDatabase.execSQL("DROP TABLE IF EXISTS " + "genres");
        writableDatabase.execSQL("DROP TABLE IF EXISTS " + "movies");
        writableDatabase.execSQL("DROP TABLE IF EXISTS " + "trailers");
        writableDatabase.execSQL("DROP TABLE IF EXISTS " + "subtitles");
        writableDatabase.execSQL("DROP TABLE IF EXISTS " + "voices");

        // The tables must be recreated right away, because putVodDetails and getVodDetails assume
        // they exist and onCreate will not run again for an existing database file.
        writableDatabase.execSQL(SQL_CREATE_VOD_COVERS_IF_NOT_EXISTS);
        writableDatabase.execSQL(SQL_CREATE_VOD_DETAILS_IF_NOT_EXISTS);
        writableDatabase.execSQL(SQL_CREATE_VOD_CATEGORY_IDS_IF_NOT_EXISTS);
        writableDatabase.execSQL(SQL_CREATE_VOD_GENRES_IF_NOT_EXISTS);
        writableDatabase.execSQL(SQL_CREATE_MOVIES_IF_NOT_EXISTS);
        writableDatabase.execSQL(SQL_CREATE_TRAILERS_IF_NOT_EXISTS);
        writableDatabase.execSQL(SQL_CREATE_SUBTITLES_IF_NOT_EXISTS);
        writableDatabase.execSQL(SQL_CREATE_VOICES_IF_NOT_EXISTS);
    }
}
