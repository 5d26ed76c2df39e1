/*
 * Stores EPG data and program reminders in one SQLite database through a single shared
 * SQLiteOpenHelper. putChannelEpg writes cached EPG one channel at a time, and getCachedEpg reads
 * it back for a given channel list. clearCachedEpg prunes it by first deleting expired channel
 * rows and then the program rows of just those channels, while dropEpgCache rebuilds both cache
 * tables empty. Reminders live in a separate table matched by channel id plus start and end time,
 * and the cache methods never touch it. Every method opens the database on the calling thread.
 */
package com.selsatia.golive.data.db.epg;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.selsatia.golive.data.db.epg.DbEpgContract.EpgChannelTable;
import com.selsatia.golive.data.db.epg.DbEpgContract.EpgProgramTable;
import com.selsatia.golive.data.db.epg.DbEpgContract.ReminderTable;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.Pair;
import com.selsatia.golive.ui.customview.epg.model.Epg;
import com.selsatia.golive.ui.customview.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.customview.epg.model.EpgItemProgram;
import com.selsatia.golive.utils.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DbEpgHelper extends SQLiteOpenHelper {

    private static final String TAG = "DbEpgHelper";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version. The switch there
     * handles old versions 1 to 3, so a new number needs its own case before the schema changes.
     */
    private static final int DATABASE_VERSION = 4;
    private static final String DATABASE_NAME = "SelsatiaGoLive.db";
    /**
     * The CREATE forms join this prefix to each contract fragment, so running them against an
     * existing table does nothing. The DROP forms below exist only for the two cache tables, not
     * for reminders.
     */
    private static final String SQL_CREATE_EPG_CHANNEL_ENTRIES_IF_NOT_EXISTS =
            "CREATE TABLE IF NOT EXISTS " + EpgChannelTable.CREATE_TABLE_QUERY;
    private static final String SQL_CREATE_EPG_PROGRAM_ENTRIES_IF_NOT_EXISTS =
            "CREATE TABLE IF NOT EXISTS " + EpgProgramTable.CREATE_TABLE_QUERY;
    private static final String SQL_CREATE_REMINDER_ENTRIES_IF_NOT_EXISTS =
            "CREATE TABLE IF NOT EXISTS " + ReminderTable.CREATE_TABLE_QUERY;
    private static final String SQL_DELETE_EPG_CHANNEL_ENTRIES =
            "DROP TABLE IF EXISTS " + EpgChannelTable.TABLE_NAME;
    private static final String SQL_DELETE_EPG_PROGRAM_ENTRIES =
            "DROP TABLE IF EXISTS " + EpgProgramTable.TABLE_NAME;
    /**
     * Built on the first getInstance call; closeInstance clears it so the next call builds a new
     * one.
     */
    private static DbEpgHelper instance;

    /**
     * Double-checked locking takes the lock only while no instance exists. The context from the
     * first call is the one handed to SQLiteOpenHelper, and contexts passed later are ignored.
     */
    public static DbEpgHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DbEpgHelper.class) {
                if (instance == null) {
                    instance = new DbEpgHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Closes the open database and forgets the instance, so a later getInstance opens the database
     * again.
     */
    public static void closeInstance() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    private DbEpgHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "#onCreate");
        db.execSQL(SQL_CREATE_REMINDER_ENTRIES_IF_NOT_EXISTS);
        db.execSQL(SQL_CREATE_EPG_CHANNEL_ENTRIES_IF_NOT_EXISTS);
        db.execSQL(SQL_CREATE_EPG_PROGRAM_ENTRIES_IF_NOT_EXISTS);
        Log.d(TAG, "#onCreate completed");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "#onUpgrade");
        // Versions 1 and 2 first add missing tables, then go on with version 3's step. That step
        // drops both cache tables so they come back with the current columns. Cached EPG is lost
        // but reminders are kept. Any other old version leaves the schema unchanged.
        switch (oldVersion) {
            case 1: // fall-through
            case 2:
                // update to 3 version DB
                db.execSQL(SQL_CREATE_REMINDER_ENTRIES_IF_NOT_EXISTS);
                db.execSQL(SQL_CREATE_EPG_CHANNEL_ENTRIES_IF_NOT_EXISTS);
                db.execSQL(SQL_CREATE_EPG_PROGRAM_ENTRIES_IF_NOT_EXISTS);
                // fall-through
            case 3:
                // same for update from 3 to 4 version
                db.execSQL(SQL_DELETE_EPG_CHANNEL_ENTRIES);
                db.execSQL(SQL_DELETE_EPG_PROGRAM_ENTRIES);
                db.execSQL(SQL_CREATE_REMINDER_ENTRIES_IF_NOT_EXISTS);
                db.execSQL(SQL_CREATE_EPG_CHANNEL_ENTRIES_IF_NOT_EXISTS);
                db.execSQL(SQL_CREATE_EPG_PROGRAM_ENTRIES_IF_NOT_EXISTS);
                break;
        }
        Log.d(TAG, "#onUpgrade completed");
    }

    // -----------------------------------------
    //          reminders methods
    // -----------------------------------------

    public void putReminderSync(String channelId, String programTitle, long startTime, long endTime) {
        // Adds one reminder row. No uniqueness rule applies, so the same channel, title and times
        // inserted twice give two rows.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(ReminderTable.COLUMN_NAME_CHANNEL_ID, channelId);
        values.put(ReminderTable.COLUMN_NAME_EVENT_TITLE, programTitle);
        values.put(ReminderTable.COLUMN_NAME_EVENT_START_TIME, startTime);
        values.put(ReminderTable.COLUMN_NAME_EVENT_END_TIME, endTime);

        db.insert(ReminderTable.TABLE_NAME, null, values);
    }

    /**
     * Returns one channel's reminder start times in ascending order, one entry per row, so
     * duplicate reminders give repeated values. A channel with no reminders gives an empty list.
     */
    public List<Long> getSortedReminderProgramsStartTimeSync(String channelId) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(
                ReminderTable.TABLE_NAME, new String[]{ReminderTable.COLUMN_NAME_EVENT_START_TIME},
                ReminderTable.COLUMN_NAME_CHANNEL_ID + " = ?", new String[]{channelId},
                null, null,
                ReminderTable.COLUMN_NAME_EVENT_START_TIME + " ASC");

        List<Long> programs = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            long reminderProgram = cursor.getLong(cursor.getColumnIndex(ReminderTable.COLUMN_NAME_EVENT_START_TIME));
            programs.add(reminderProgram);
        }

        cursor.close();
        return programs;
    }

    /**
     * Rebuilds each reminder row as a channel and program pair. There is no ORDER BY, so the order
     * is whatever the query returns.
     */
    public List<Pair<EpgItemChannel, EpgItemProgram>> getAllRemindersSync() {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(
                ReminderTable.TABLE_NAME,
                new String[]{
                        ReminderTable.COLUMN_NAME_CHANNEL_ID,
                        ReminderTable.COLUMN_NAME_EVENT_TITLE,
                        ReminderTable.COLUMN_NAME_EVENT_START_TIME,
                        ReminderTable.COLUMN_NAME_EVENT_END_TIME
                },
                null, null,
                null, null, null);

        List<Pair<EpgItemChannel, EpgItemProgram>> programs = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            // create channel object
            String channelId = cursor.getString(cursor.getColumnIndex(ReminderTable.COLUMN_NAME_CHANNEL_ID));
            // Only the id is stored for a reminder, so the name and image URL are empty strings
            // and the channel is marked entitled.
            EpgItemChannel epgItemChannel = new EpgItemChannel(channelId, "", "", true);

            // create EPG program object
            long startTime = cursor.getLong(cursor.getColumnIndex(ReminderTable.COLUMN_NAME_EVENT_START_TIME));
            long endTime = cursor.getLong(cursor.getColumnIndex(ReminderTable.COLUMN_NAME_EVENT_END_TIME));
            String title = cursor.getString(cursor.getColumnIndex(ReminderTable.COLUMN_NAME_EVENT_TITLE));
            // The program id is the constant "stub_id" and the expiration is null because the
            // reminder table holds neither. Start and end come back as Date values from the stored
            // milliseconds.
            EpgItemProgram program = new EpgItemProgram("stub_id", new Date(startTime),
                    new Date(endTime), null, title);

            programs.add(new Pair<EpgItemChannel, EpgItemProgram>(epgItemChannel, program));
        }

        cursor.close();
        return programs;
    }

    /**
     * Deletes reminders whose end time is strictly before the given time. With end 1000 and now
     * 1000 the row is kept; with now 1001 it is removed.
     */
    public void deleteExpiredReminders(long currentTimeMillis) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(ReminderTable.TABLE_NAME, ReminderTable.COLUMN_NAME_EVENT_END_TIME + " < ?",
                new String[]{String.valueOf(currentTimeMillis)});
    }

    /**
     * Removes every reminder matching all three values exactly, duplicates included. The times are
     * passed as strings, and SQLite converts them to compare against the INTEGER columns.
     */
    public void deleteReminderSync(String channelId, long programStartTime, long programEndTime) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(ReminderTable.TABLE_NAME,
                ReminderTable.COLUMN_NAME_CHANNEL_ID + "= ? and "
                        + ReminderTable.COLUMN_NAME_EVENT_START_TIME + "= ? and "
                        + ReminderTable.COLUMN_NAME_EVENT_END_TIME + "= ?",
                new String[]{channelId, String.valueOf(programStartTime), String.valueOf(programEndTime)});
    }

    // -----------------------------------------
    //          EPG cache methods
    // -----------------------------------------

    public void dropEpgCache() {
        // Empties both cache tables by dropping and recreating them, which also brings their
        // columns in line with the contract. The reminder table is left alone.
        Log.d(TAG, "#dropEpgCache()");

        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(SQL_DELETE_EPG_CHANNEL_ENTRIES);
        db.execSQL(SQL_DELETE_EPG_PROGRAM_ENTRIES);
        db.execSQL(SQL_CREATE_EPG_CHANNEL_ENTRIES_IF_NOT_EXISTS);
        db.execSQL(SQL_CREATE_EPG_PROGRAM_ENTRIES_IF_NOT_EXISTS);
    }

    /**
     * Removes only EPG expired data and keeps non-expired to reuse
     *
     * @param channels list of channels for which to check the expired data
     * @param currTimeMills current time to check the expiration against
     */
    public void clearCachedEpg(List<Channel> channels, long currTimeMills) {
        Log.d(TAG, "#clearCachedEpg()");

        // Channel rows go first so that only channels whose expired row was actually deleted lose
        // their programs. Programs of channels outside the list, or not yet expired, stay.
        SQLiteDatabase db = getWritableDatabase();
        List<String> deletedChannelIds = clearExpiredEpgChannels(db, channels, currTimeMills);
        clearExpiredEpgPrograms(db, deletedChannelIds);
    }

    /**
     * Returns list of ids of deleted channels
     */
    private List<String> clearExpiredEpgChannels(SQLiteDatabase db, List<Channel> channels, long currentTimeMills) {
        // For each requested channel, deletes rows whose expiration is strictly before the given
        // time. An id enters the result only when at least one of its rows was removed.
        Log.d(TAG, "#clearExpiredEpgChannels()");

        List<String> deletedChannelIds = new ArrayList<>(channels.size());
        for (Channel channel : channels) {
            try {
                int deleted = db.delete(EpgChannelTable.TABLE_NAME,
                        EpgChannelTable.COLUMN_NAME_CHANNEL_ID + "= ? and "
                                + EpgChannelTable.COLUMN_NAME_CHANNEL_EPG_EXPIRATION_TIME + "< ?",
                        new String[]{channel.getId(), String.valueOf(currentTimeMills)});
                // Zero means the channel had no row or only unexpired ones, so its programs are
                // kept.
                if (deleted != 0) {
                    deletedChannelIds.add(channel.getId());
                }
            } catch (SQLiteException e) {
                // The failure is logged and the loop moves on to the next channel. The failed
                // channel stays out of the result, so its programs are kept.
                Log.e(TAG, "#clearExpiredEpgChannels()", e);
            }
        }

        return deletedChannelIds;
    }

    private void clearExpiredEpgPrograms(SQLiteDatabase db, List<String> deletedChannelIds) {
        Log.d(TAG, "#clearExpiredEpgPrograms()");

        // Removes every program row of each listed channel, whatever the program's own expiration.
        // Unlike the channel step, an SQLiteException here is not caught and reaches the caller.
        for (String id : deletedChannelIds) {
            db.delete(EpgProgramTable.TABLE_NAME,
                    EpgProgramTable.COLUMN_NAME_CHANNEL_ID + "= ?",
                    new String[]{id});
        }
    }

    /**
     * Builds an Epg from the unexpired cached channel rows among the given channels, plus each
     * channel's programs. The program list at index i belongs to the channel at index i.
     */
    public Epg getCachedEpg(List<Channel> channels, long currTimeMills) {
        Log.d(TAG, "#getCachedEpg()");

        SQLiteDatabase db = getWritableDatabase();
        List<EpgItemChannel> epgChannels = getEpgChannels(db, channels, currTimeMills);

        List<List<EpgItemProgram>> programs = new ArrayList<>();
        for (int i = 0; i < epgChannels.size(); i++) {
            // Runs one query per channel. Programs are not filtered by time, so expired programs
            // of an unexpired channel are returned too.
            programs.add(getCachedChannelPrograms(db, epgChannels.get(i).getId()));
        }

        return new Epg(epgChannels, programs);
    }

    /**
     * Selects rows whose id is in the list and whose expiration is strictly after the given time.
     * A row expiring exactly at that time is neither read here nor deleted by
     * clearExpiredEpgChannels, which needs strictly less. With both at 5000, the row stays but is
     * skipped. Without ORDER BY, the results follow SQLite's order, not the order of channels.
     */
    private List<EpgItemChannel> getEpgChannels(SQLiteDatabase db, List<Channel> channels, long currTimeMills) {
        Log.d(TAG, "#getEpgChannels()");
        // The ids and the time go straight into the selection text rather than into bound
        // arguments, which is why toArray wraps each id in quotes.
        Cursor cursor = db.query(EpgChannelTable.TABLE_NAME,
                new String[]{
                        EpgChannelTable.COLUMN_NAME_CHANNEL_ID,
                        EpgChannelTable.COLUMN_NAME_CHANNEL_NAME,
                        EpgChannelTable.COLUMN_NAME_IMAGE_URL,
                        EpgChannelTable.COLUMN_NAME_IS_ENTITLED,
                },
                EpgChannelTable.COLUMN_NAME_CHANNEL_ID + " IN (" + TextUtils.join(", ", toArray(channels)) + ") "
                        + "AND " + EpgChannelTable.COLUMN_NAME_CHANNEL_EPG_EXPIRATION_TIME + ">" + currTimeMills,
                null, null, null, null);

        List<EpgItemChannel> epgItemChannels = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            // create EPG channel object
            String channelId = cursor.getString(cursor.getColumnIndex(EpgChannelTable.COLUMN_NAME_CHANNEL_ID));
            String channelName = cursor.getString(cursor.getColumnIndex(EpgChannelTable.COLUMN_NAME_CHANNEL_NAME));
            String channelImageUrl = cursor.getString(cursor.getColumnIndex(EpgChannelTable.COLUMN_NAME_IMAGE_URL));
            int isEntitledInt = cursor.getInt(cursor.getColumnIndex(EpgChannelTable.COLUMN_NAME_IS_ENTITLED));

            // Only the stored value 1 maps to true, and putChannelEpg writes 1 or 0.
            epgItemChannels.add(new EpgItemChannel(channelId, channelName, channelImageUrl, isEntitledInt == 1));
        }
        cursor.close();

        return epgItemChannels;
    }

    private List<EpgItemProgram> getCachedChannelPrograms(SQLiteDatabase db, String channelId) {
        Log.d(TAG, "#getCachedChannelPrograms()");
        Cursor cursor = db.query(EpgProgramTable.TABLE_NAME,
                new String[]{
                        EpgProgramTable.COLUMN_NAME_PROGRAM_ID,
                        EpgProgramTable.COLUMN_NAME_PROGRAM_TITLE,
                        EpgProgramTable.COLUMN_NAME_PROGRAM_START_TIME,
                        EpgProgramTable.COLUMN_NAME_PROGRAM_END_TIME,
                        EpgProgramTable.COLUMN_NAME_PROGRAM_EXPIRATION_TIME,
                },
                EpgProgramTable.COLUMN_NAME_CHANNEL_ID + "=?",
                new String[]{channelId}, null, null, null);

        List<EpgItemProgram> channelPrograms = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            // create EPG program object
            String programId = cursor.getString(cursor.getColumnIndex(EpgProgramTable.COLUMN_NAME_PROGRAM_ID));
            long startTime = cursor.getLong(cursor.getColumnIndex(EpgProgramTable.COLUMN_NAME_PROGRAM_START_TIME));
            long endTime = cursor.getLong(cursor.getColumnIndex(EpgProgramTable.COLUMN_NAME_PROGRAM_END_TIME));
            long expirationTime = cursor.getLong(cursor.getColumnIndex(EpgProgramTable.COLUMN_NAME_PROGRAM_EXPIRATION_TIME));
            String title = cursor.getString(cursor.getColumnIndex(EpgProgramTable.COLUMN_NAME_PROGRAM_TITLE));

            // Unlike reminders, cached programs keep their real id and expiration, restored as
            // Date values from the stored milliseconds.
            EpgItemProgram program = new EpgItemProgram(programId, new Date(startTime),
                    new Date(endTime), new Date(expirationTime), title);

            channelPrograms.add(program);
        }

        cursor.close();
        return channelPrograms;
    }

    // Quotes each channel id as an SQL string literal, doubling embedded single quotes
    private String[] toArray(List<Channel> channels) {
        String[] ids = new String[channels.size()];
        for (int i = 0; i < channels.size(); i++) {
            // For example, an id it's becomes 'it''s' in the IN list.
            ids[i] = "'" + String.valueOf(channels.get(i).getId()).replace("'", "''") + "'";
        }
        return ids;
    }

    /**
     * Writes one channel row and all its programs inside one transaction, which commits at
     * endTransaction after setTransactionSuccessful. No existing row for the same channel id is
     * checked or replaced, so each call adds new rows. The expiration passed here is stored only
     * on the channel row, and it alone decides what clearCachedEpg prunes and getCachedEpg
     * returns.
     */
    public void putChannelEpg(EpgItemChannel epgItemChannel, List<EpgItemProgram> channelPrograms, long channelExpirationTime) {
        Log.d(TAG, "#putChannelEpg()");

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();

        ContentValues channelValues = new ContentValues();
        channelValues.put(EpgChannelTable.COLUMN_NAME_CHANNEL_ID, epgItemChannel.getId());
        channelValues.put(EpgChannelTable.COLUMN_NAME_CHANNEL_NAME, epgItemChannel.getName());
        channelValues.put(EpgChannelTable.COLUMN_NAME_CHANNEL_EPG_EXPIRATION_TIME, channelExpirationTime);
        channelValues.put(EpgChannelTable.COLUMN_NAME_IMAGE_URL, epgItemChannel.getImageUrl());
        // SQLite has no boolean type, so the flag is stored as 1 or 0.
        channelValues.put(EpgChannelTable.COLUMN_NAME_IS_ENTITLED, epgItemChannel.isEntitled() ? 1L : 0L);

        db.insert(EpgChannelTable.TABLE_NAME, null, channelValues);

        putChannelPrograms(db, epgItemChannel.getId(), channelPrograms);

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Called only inside putChannelEpg's open transaction on the same db. Each program becomes its
     * own row tagged with channelId, and an empty list inserts nothing.
     */
    private void putChannelPrograms(SQLiteDatabase db, String channelId, List<EpgItemProgram> epgItemPrograms) {
        Log.d(TAG, "#putChannelPrograms()");

        for (EpgItemProgram epgItemProgram : epgItemPrograms) {
            ContentValues programValues = new ContentValues();
            programValues.put(EpgProgramTable.COLUMN_NAME_CHANNEL_ID, channelId);
            programValues.put(EpgProgramTable.COLUMN_NAME_PROGRAM_ID, epgItemProgram.getId());
            programValues.put(EpgProgramTable.COLUMN_NAME_PROGRAM_TITLE, epgItemProgram.getTitle());
            programValues.put(EpgProgramTable.COLUMN_NAME_PROGRAM_START_TIME, epgItemProgram.getStartMillis());
            programValues.put(EpgProgramTable.COLUMN_NAME_PROGRAM_END_TIME, epgItemProgram.getEndMillis());
            // Pruning in clearExpiredEpgPrograms ignores this column and goes by the channel's
            // expiration.
            programValues.put(EpgProgramTable.COLUMN_NAME_PROGRAM_EXPIRATION_TIME, epgItemProgram.getExpirationTimeMills());

            db.insert(EpgProgramTable.TABLE_NAME, null, programValues);
        }
    }
}
