package com.selsatia.golive.cast;

import android.util.Xml;

import com.selsatia.golive.model.Pair;
import com.selsatia.golive.utils.Log;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the timing of an increasing (growing startover) DASH stream from its manifest, so cast
 * positions, which count from the first chunk, can be turned into wall-clock times.
 */
public final class IncreasingStreamHelper {

    private static final String TAG = IncreasingStreamHelper.class.getName();
    private static final int TIMEOUT_MS = 10000;

    private static final Pattern DATE_TIME = Pattern.compile(
            "(\\d{4})-(\\d{2})-(\\d{2})T(\\d{2}):(\\d{2}):(\\d{2})(\\.\\d+)?(Z|([+-])(\\d{2}):?(\\d{2}))?");
    private static final Pattern DURATION = Pattern.compile(
            "P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:([\\d.]+)S)?)?");

    private IncreasingStreamHelper() {
    }

    /**
     * Downloads the manifest at url (a network call: not on the main thread) and returns the pair
     * (availability start, time of the first chunk), both in epoch ms. The first chunk is at the
     * availability start plus the period start plus the first segment's presentation time; when
     * the manifest lists no segment time, the stream is taken to start at programStart. Returns
     * (-1, -1) when the manifest can't be read or has no availability start.
     */
    public static Pair<Long, Long> getPlaybackDateMills(String url, Date programStart) {
        long availabilityStart = -1;
        long periodStartMs = 0;
        long firstSegmentTime = -1;
        long presentationTimeOffset = 0;
        long timescale = 1;

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            try (InputStream in = connection.getInputStream()) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, null);
                // Only the first period and the first segment timing found in it are used.
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event != XmlPullParser.START_TAG) {
                        continue;
                    }
                    String name = parser.getName();
                    if ("MPD".equals(name)) {
                        availabilityStart = parseDateTime(parser.getAttributeValue(null, "availabilityStartTime"));
                    } else if ("Period".equals(name)) {
                        periodStartMs = parseDuration(parser.getAttributeValue(null, "start"));
                    } else if ("SegmentTemplate".equals(name) || "SegmentBase".equals(name)) {
                        timescale = parseLong(parser.getAttributeValue(null, "timescale"), 1);
                        presentationTimeOffset = parseLong(parser.getAttributeValue(null, "presentationTimeOffset"), 0);
                    } else if ("S".equals(name)) {
                        firstSegmentTime = parseLong(parser.getAttributeValue(null, "t"), 0);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Can't read the stream manifest", e);
            return new Pair<>(-1L, -1L);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        if (availabilityStart == -1) {
            return new Pair<>(-1L, -1L);
        }
        long firstChunkTime;
        if (firstSegmentTime >= 0 && timescale > 0) {
            firstChunkTime = availabilityStart + periodStartMs
                    + (firstSegmentTime - presentationTimeOffset) * 1000 / timescale;
        } else {
            firstChunkTime = programStart != null ? programStart.getTime() : availabilityStart + periodStartMs;
        }
        return new Pair<>(availabilityStart, firstChunkTime);
    }

    /** ISO 8601 date and time, e.g. 2020-03-01T10:00:00Z, to epoch ms; -1 if it can't be read. */
    private static long parseDateTime(String value) {
        if (value == null) {
            return -1;
        }
        Matcher m = DATE_TIME.matcher(value.trim());
        if (!m.matches()) {
            return -1;
        }
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
                Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)), Integer.parseInt(m.group(6)));
        long millis = calendar.getTimeInMillis();
        if (m.group(7) != null) {
            millis += Math.round(Double.parseDouble("0" + m.group(7)) * 1000);
        }
        if (m.group(9) != null) {
            long offset = (Integer.parseInt(m.group(10)) * 60L + Integer.parseInt(m.group(11))) * 60000L;
            millis -= "+".equals(m.group(9)) ? offset : -offset;
        }
        return millis;
    }

    /** ISO 8601 duration, e.g. PT1H2M3.5S, to ms; 0 if absent or unreadable. */
    private static long parseDuration(String value) {
        if (value == null) {
            return 0;
        }
        Matcher m = DURATION.matcher(value.trim());
        if (!m.matches()) {
            return 0;
        }
        long ms = parseLong(m.group(1), 0) * 86400000L
                + parseLong(m.group(2), 0) * 3600000L
                + parseLong(m.group(3), 0) * 60000L;
        if (m.group(4) != null) {
            ms += Math.round(Double.parseDouble(m.group(4)) * 1000);
        }
        return ms;
    }

    private static long parseLong(String value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
