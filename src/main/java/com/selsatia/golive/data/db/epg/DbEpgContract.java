/*
 * Holds the table names, column names and column-list fragments for the three SQLite tables behind
 * the EPG cache and reminders: cached channels, cached programs and reminders. Each table
 * interface inherits the row id column from BaseColumns. Its CREATE_TABLE_QUERY is only the table
 * name plus a parenthesized column list, and DbEpgHelper prefixes it with "CREATE TABLE IF NOT
 * EXISTS". The tables are linked only through a text channel id, with no foreign key between them.
 */
package com.selsatia.golive.data.db.epg;

// Contract class for EPG db schema
public class DbEpgContract {

    /**
     * Private so the class only groups constants and is never instantiated.
     */
    private DbEpgContract() {
    }

    /**
     * Package-private, yet its _ID constant reaches callers through the public table interfaces
     * that extend it.
     */
    interface BaseColumns {
        String _ID = "_id";
    }

    public interface EpgChannelTable extends BaseColumns {
        String TABLE_NAME = "epg_channels";
        String COLUMN_NAME_CHANNEL_NAME = "name";
        String COLUMN_NAME_CHANNEL_ID = "channel_id";
        String COLUMN_NAME_CHANNEL_EPG_EXPIRATION_TIME = "epg_expiration_time";
        String COLUMN_NAME_IS_ENTITLED = "is_entitled";
        String COLUMN_NAME_IMAGE_URL = "image_url";

        /**
         * INTEGER PRIMARY KEY makes _id an alias of SQLite's rowid, so inserts that leave it out
         * get a fresh id. is_entitled holds 1 or 0 as written by DbEpgHelper.
         */
        String CREATE_TABLE_QUERY = TABLE_NAME + " ("
                + _ID + " INTEGER PRIMARY KEY"
                + ", " + COLUMN_NAME_CHANNEL_ID + " TEXT"
                + ", " + COLUMN_NAME_CHANNEL_EPG_EXPIRATION_TIME + " INTEGER"
                + ", " + COLUMN_NAME_CHANNEL_NAME + " TEXT"
                + ", " + COLUMN_NAME_IS_ENTITLED + " INTEGER"
                + ", " + COLUMN_NAME_IMAGE_URL + " TEXT"
                + ")";
    }

    public interface ReminderTable extends BaseColumns {
        String TABLE_NAME = "reminder";
        String COLUMN_NAME_CHANNEL_ID = "channel_id";
        String COLUMN_NAME_EVENT_TITLE = "event_title";
        String COLUMN_NAME_EVENT_START_TIME = "event_start_time";
        String COLUMN_NAME_EVENT_END_TIME = "event_end_time";

        String CREATE_TABLE_QUERY = TABLE_NAME + " ("
                + _ID + " INTEGER PRIMARY KEY"
                + ", " + COLUMN_NAME_CHANNEL_ID + " TEXT"
                + ", " + COLUMN_NAME_EVENT_TITLE + " TEXT"
                + ", " + COLUMN_NAME_EVENT_START_TIME + " INTEGER"
                + ", " + COLUMN_NAME_EVENT_END_TIME + " INTEGER"
                + ")";
    }

    public interface EpgProgramTable extends BaseColumns {
        String TABLE_NAME = "epg_programs";
        String COLUMN_NAME_PROGRAM_ID = "program_id";
        String COLUMN_NAME_CHANNEL_ID = "channel_id";
        String COLUMN_NAME_PROGRAM_TITLE = "title";
        String COLUMN_NAME_PROGRAM_START_TIME = "start_time";
        String COLUMN_NAME_PROGRAM_END_TIME = "end_time";
        String COLUMN_NAME_PROGRAM_EXPIRATION_TIME = "expiration_time";

        String CREATE_TABLE_QUERY = TABLE_NAME + " ("
                + _ID + " INTEGER PRIMARY KEY"
                + ", " + COLUMN_NAME_CHANNEL_ID + " TEXT"
                + ", " + COLUMN_NAME_PROGRAM_ID + " TEXT"
                + ", " + COLUMN_NAME_PROGRAM_TITLE + " TEXT"
                + ", " + COLUMN_NAME_PROGRAM_START_TIME + " INTEGER"
                + ", " + COLUMN_NAME_PROGRAM_END_TIME + " INTEGER"
                + ", " + COLUMN_NAME_PROGRAM_EXPIRATION_TIME + " INTEGER"
                + ")";
    }
}
