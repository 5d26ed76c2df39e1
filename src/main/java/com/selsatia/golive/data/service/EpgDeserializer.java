/*
 * Turns an EPG reply, already parsed into a JsonObject, into an EpgResponse by hand, tolerating
 * missing or null fields instead of failing. deserialize walks the channels array and calls
 * getChannel for each entry, which calls getProgram for each program. A null or id-less entry
 * becomes a null element in place, so list positions match the input arrays. A missing number
 * defaults to 0, a missing list to null, and a date that fails to parse is logged and left unset.
 */
package com.selsatia.golive.data.service;

import com.selsatia.golive.data.model.EpgResponse;
import com.selsatia.golive.utils.Log;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EpgDeserializer {

    private static final String TAG = EpgDeserializer.class.getName();
    /**
     * Given at construction and only read, so deserialize builds a new result on every call.
     */
    private JsonObject json;

    public EpgDeserializer( JsonObject json ) {
        this.json = json;
    }

    public EpgResponse deserialize() {
        List<EpgResponse.EpgResponseChannel> channels = null;

        JsonElement channelsJson = json.get("channels");
        // A missing or JSON-null channels key leaves channels null rather than empty, and
        // EpgResponse receives that null.
        if ( channelsJson != null && !channelsJson.isJsonNull() ) {
            JsonArray channelArray = channelsJson.getAsJsonArray();
            channels = new ArrayList<>( channelArray.size() );
            for ( JsonElement channel : channelArray ) { // errors may result in channel being null here, allow them
                if ( channel != null && !channel.isJsonNull() ) {
                    channels.add(getChannel(channel.getAsJsonObject()));
                } else {
                    channels.add(null);
                }
            }
        }
        int epgGridCacheTimeMins = 0;
        // Defaults to 0 when absent or null; {"epgGridCacheTimeMins":15} gives 15.
        if ( json.get("epgGridCacheTimeMins") != null && !json.get("epgGridCacheTimeMins").isJsonNull() ) {
            epgGridCacheTimeMins = json.get("epgGridCacheTimeMins").getAsInt();
        }
        return new EpgResponse( epgGridCacheTimeMins, channels );
    }

    private EpgResponse.EpgResponseChannel getChannel( JsonObject jsonChannel ) {
        EpgResponse.EpgResponseChannel channel = new EpgResponse.EpgResponseChannel();
        JsonElement id = jsonChannel.get("id");
        // A channel without an id becomes null and its programs are never read.
        if ( id != null && !id.isJsonNull() ) {
            channel.setId( id.getAsString() );
        }
        else {
            return null;
        }

        JsonElement programsJson = jsonChannel.get("programs");
        List<EpgResponse.EpgResponseProgram> programs = null;
        // Absent programs give the channel a null list, not an empty one.
        if ( programsJson != null && !programsJson.isJsonNull() ) {
            JsonArray programArray = programsJson.getAsJsonArray();
            programs = new ArrayList<>( programArray.size() );
            for ( JsonElement program : programArray ) { // errors may result in program being null here, allow them
                if ( program != null && !program.isJsonNull() ) {
                    programs.add( getProgram( program.getAsJsonObject()));
                } else {
                    programs.add( null );
                }
            }
            channel.setPrograms(programs);
        }
        else {
            channel.setPrograms(null);
        }
        return channel;
    }

    private EpgResponse.EpgResponseProgram getProgram( JsonObject jsonProgram ) {
        EpgResponse.EpgResponseProgram program = new EpgResponse.EpgResponseProgram();

        // id can be null
        JsonElement id = jsonProgram.get("id");
        // A missing or null id makes the whole program null, so no other field is read.
        if ( id != null && !id.isJsonNull() ) {
            program.setId(id.getAsString());
        }
        else {
            return null;
        }

        // title can be null
        JsonElement title = jsonProgram.get("title");
        String titleStr = null;
        if ( title != null && !title.isJsonNull() ) {
            titleStr = jsonProgram.get("title").getAsString();
        }
        program.setTitle(titleStr);

        Date startDate;
        JsonElement start = jsonProgram.get("start");
        try {
            // An absent start sets null explicitly, while a ParseException skips setStart and
            // leaves the field as the constructor set it.
            startDate = (start != null && !start.isJsonNull()) ? ServiceConstants.INPUT_DATE_FORMATTER.get().parse(start.getAsString()) : null;
            program.setStart(startDate);
        } catch ( ParseException ex ) {
            Log.w(TAG, "#getProgram ->", ex );
        }

        Date expDate;
        JsonElement exp = jsonProgram.get("expiration");
        try {
            // Expiration follows the same rules as start, so one bad date does not stop the other
            // from being set.
            expDate = (exp != null && !exp.isJsonNull()) ? ServiceConstants.INPUT_DATE_FORMATTER.get().parse(exp.getAsString()) : null;
            program.setExpiration(expDate);
        } catch ( ParseException ex ) {
            Log.w(TAG, "#getProgram ->", ex );
        }

        return program;
    }
}
