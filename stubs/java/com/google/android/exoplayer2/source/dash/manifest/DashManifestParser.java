// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.source.dash.manifest;

import android.net.Uri;
import android.util.Base64;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the parts of an MPD the stand-in uses: presentation type and times, periods, adaptation
 * sets (type, language), representations (id, bandwidth, size, codecs, own BaseURL) and PSSH data.
 */
public class DashManifestParser implements ParsingLoadable.Parser<DashManifest> {

    private static final Pattern DURATION = Pattern.compile("^(-)?P(?:([\\d.]+)Y)?(?:([\\d.]+)M)?(?:([\\d.]+)D)?"
            + "(?:T(?:([\\d.]+)H)?(?:([\\d.]+)M)?(?:([\\d.]+)S)?)?$");
    private static final Pattern DATE_TIME = Pattern.compile("(\\d\\d\\d\\d)-(\\d\\d)-(\\d\\d)[Tt](\\d\\d):(\\d\\d):(\\d\\d)"
            + "(\\.\\d+)?([Zz]|([+-])(\\d\\d):?(\\d\\d))?");

    @Override
    public DashManifest parse(Uri uri, InputStream inputStream) throws IOException {
        try {
            XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
            xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            xpp.setInput(inputStream, null);
            while (xpp.next() != XmlPullParser.START_TAG) {
                if (xpp.getEventType() == XmlPullParser.END_DOCUMENT) {
                    throw new IOException("Empty manifest");
                }
            }
            if (!"MPD".equals(localName(xpp))) {
                throw new IOException("Not an MPD: " + xpp.getName());
            }
            return parseMpd(xpp, uri.toString());
        } catch (XmlPullParserException e) {
            // ExoPlayer wraps this in its ParserException, a subclass of IOException, so a catch
            // written for that type will not match the plain IOException thrown here.
            throw new IOException(e);
        }
    }

    private DashManifest parseMpd(XmlPullParser xpp, String baseUrl) throws XmlPullParserException, IOException {
        boolean dynamic = "dynamic".equals(xpp.getAttributeValue(null, "type"));
        long availabilityStartTimeMs = parseDateTime(xpp.getAttributeValue(null, "availabilityStartTime"));
        long durationMs = parseDuration(xpp.getAttributeValue(null, "mediaPresentationDuration"));
        long timeShiftBufferDepthMs = parseDuration(xpp.getAttributeValue(null, "timeShiftBufferDepth"));
        List<DashManifest.Period> periods = new ArrayList<>();
        long nextPeriodStartMs = 0;
        long periodsDurationMs = 0;
        boolean periodDurationsKnown = true;
        while (nextChild(xpp)) {
            String name = localName(xpp);
            if ("BaseURL".equals(name)) {
                // A later BaseURL replaces an earlier one here, whereas ExoPlayer keeps only the
                // first BaseURL of each element.
                baseUrl = resolve(baseUrl, xpp.nextText());
            } else if ("Period".equals(name)) {
                long startMs = parseDuration(xpp.getAttributeValue(null, "start"));
                long periodDurationMs = parseDuration(xpp.getAttributeValue(null, "duration"));
                String id = xpp.getAttributeValue(null, "id");
                if (startMs == C.TIME_UNSET) {
                    startMs = nextPeriodStartMs;
                }
                periods.add(parsePeriod(xpp, baseUrl, id, startMs));
                if (periodDurationMs == C.TIME_UNSET) {
                    periodDurationsKnown = false;
                } else {
                    nextPeriodStartMs = startMs + periodDurationMs;
                    periodsDurationMs += periodDurationMs;
                }
            } else {
                skip(xpp);
            }
        }
        // ExoPlayer instead uses the end of the last period and throws for a static manifest whose
        // duration it cannot find; here durationMs stays C.TIME_UNSET.
        if (durationMs == C.TIME_UNSET && !dynamic && periodDurationsKnown && !periods.isEmpty()) {
            durationMs = periodsDurationMs;
        }
        return new DashManifest(dynamic, availabilityStartTimeMs, durationMs, timeShiftBufferDepthMs, periods);
    }

    private DashManifest.Period parsePeriod(XmlPullParser xpp, String baseUrl, String id, long startMs)
            throws XmlPullParserException, IOException {
        List<DashManifest.AdaptationSet> sets = new ArrayList<>();
        while (nextChild(xpp)) {
            String name = localName(xpp);
            if ("BaseURL".equals(name)) {
                baseUrl = resolve(baseUrl, xpp.nextText());
            } else if ("AdaptationSet".equals(name)) {
                sets.add(parseAdaptationSet(xpp, baseUrl));
            } else {
                skip(xpp);
            }
        }
        return new DashManifest.Period(id, startMs, sets);
    }

    private DashManifest.AdaptationSet parseAdaptationSet(XmlPullParser xpp, String baseUrl)
            throws XmlPullParserException, IOException {
        String contentType = xpp.getAttributeValue(null, "contentType");
        String mimeType = xpp.getAttributeValue(null, "mimeType");
        String codecs = xpp.getAttributeValue(null, "codecs");
        String language = xpp.getAttributeValue(null, "lang");
        DrmInitData drmInitData = null;
        List<DashManifest.Representation> representations = new ArrayList<>();
        while (nextChild(xpp)) {
            String name = localName(xpp);
            if ("BaseURL".equals(name)) {
                baseUrl = resolve(baseUrl, xpp.nextText());
            } else if ("ContentProtection".equals(name)) {
                drmInitData = preferred(drmInitData, parseContentProtection(xpp));
            } else if ("Representation".equals(name)) {
                representations.add(parseRepresentation(xpp, baseUrl, mimeType, codecs, language));
            } else {
                skip(xpp);
            }
        }
        int type = trackType(contentType);
        for (int i = 0; type == -1 && i < representations.size(); i++) {
            Format format = representations.get(i).format;
            type = trackType(format.sampleMimeType, format.codecs);
        }
        return new DashManifest.AdaptationSet(type, representations, drmInitData);
    }

    private DashManifest.Representation parseRepresentation(XmlPullParser xpp, String baseUrl, String mimeType,
            String codecs, String language) throws XmlPullParserException, IOException {
        String id = xpp.getAttributeValue(null, "id");
        int bandwidth = parseInt(xpp.getAttributeValue(null, "bandwidth"));
        int width = parseInt(xpp.getAttributeValue(null, "width"));
        int height = parseInt(xpp.getAttributeValue(null, "height"));
        String ownMimeType = xpp.getAttributeValue(null, "mimeType");
        String ownCodecs = xpp.getAttributeValue(null, "codecs");
        // This stays null without a BaseURL child, whereas ExoPlayer gives the representation the
        // inherited base URL.
        String ownBaseUrl = null;
        DrmInitData drmInitData = null;
        while (nextChild(xpp)) {
            String name = localName(xpp);
            if ("BaseURL".equals(name)) {
                ownBaseUrl = resolve(baseUrl, xpp.nextText());
            } else if ("ContentProtection".equals(name)) {
                drmInitData = preferred(drmInitData, parseContentProtection(xpp));
            } else {
                skip(xpp);
            }
        }
        Format format = new Format(id, ownMimeType != null ? ownMimeType : mimeType,
                ownCodecs != null ? ownCodecs : codecs, bandwidth, width, height, language);
        return new DashManifest.Representation(format, ownBaseUrl, drmInitData);
    }

    /** Returns the scheme's PSSH data, or null when the element names no scheme UUID or has no PSSH. */
    private DrmInitData parseContentProtection(XmlPullParser xpp) throws XmlPullParserException, IOException {
        String scheme = xpp.getAttributeValue(null, "schemeIdUri");
        UUID uuid = null;
        if (scheme != null && scheme.toLowerCase().startsWith("urn:uuid:")) {
            uuid = UUID.fromString(scheme.substring("urn:uuid:".length()));
        }
        byte[] data = null;
        while (nextChild(xpp)) {
            if ("pssh".equals(localName(xpp))) {
                data = Base64.decode(xpp.nextText().trim(), Base64.DEFAULT);
            } else {
                skip(xpp);
            }
        }
        return uuid != null && data != null ? new DrmInitData(uuid, data) : null;
    }

    /**
     * This keeps one scheme per element and favours Widevine, whereas ExoPlayer keeps the data of
     * every recognised scheme in the format's DrmInitData.
     */
    private static DrmInitData preferred(DrmInitData current, DrmInitData found) {
        if (current == null || found != null && C.WIDEVINE_UUID.equals(found.uuid) && !C.WIDEVINE_UUID.equals(current.uuid)) {
            return found;
        }
        return current;
    }

    private static int trackType(String contentType) {
        if ("video".equals(contentType)) {
            return C.TRACK_TYPE_VIDEO;
        } else if ("audio".equals(contentType)) {
            return C.TRACK_TYPE_AUDIO;
        } else if ("text".equals(contentType)) {
            return C.TRACK_TYPE_TEXT;
        }
        return -1;
    }

    private static int trackType(String mimeType, String codecs) {
        if (mimeType == null) {
            return -1;
        }
        if (mimeType.startsWith("video/")) {
            return C.TRACK_TYPE_VIDEO;
        } else if (mimeType.startsWith("audio/")) {
            return C.TRACK_TYPE_AUDIO;
        } else if (mimeType.startsWith("text/") || mimeType.equals("application/ttml+xml")
                || mimeType.equals("application/mp4") && codecs != null
                && (codecs.startsWith("stpp") || codecs.startsWith("wvtt"))) {
            return C.TRACK_TYPE_TEXT;
        }
        return -1;
    }

    /** Moves to the next child element of the current one; false at the current element's end. */
    private static boolean nextChild(XmlPullParser xpp) throws XmlPullParserException, IOException {
        while (true) {
            int event = xpp.next();
            if (event == XmlPullParser.START_TAG) {
                return true;
            }
            if (event == XmlPullParser.END_TAG || event == XmlPullParser.END_DOCUMENT) {
                return false;
            }
        }
    }

    private static void skip(XmlPullParser xpp) throws XmlPullParserException, IOException {
        int depth = 1;
        while (depth > 0) {
            int event = xpp.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                return;
            }
        }
    }

    private static String localName(XmlPullParser xpp) {
        String name = xpp.getName();
        int colon = name.indexOf(':');
        return colon < 0 ? name : name.substring(colon + 1);
    }

    private static String resolve(String base, String reference) {
        return java.net.URI.create(base).resolve(reference.trim()).toString();
    }

    private static int parseInt(String value) {
        try {
            return value == null ? Format.NO_VALUE : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            // Malformed numbers become Format.NO_VALUE here, whereas ExoPlayer's parser lets the
            // NumberFormatException propagate.
            return Format.NO_VALUE;
        }
    }

    /** An ISO 8601 duration in ms (a year is 365 days, a month 30), or C.TIME_UNSET. */
    static long parseDuration(String value) {
        if (value == null) {
            return C.TIME_UNSET;
        }
        Matcher m = DURATION.matcher(value.trim());
        if (!m.matches()) {
            return C.TIME_UNSET;
        }
        // ExoPlayer uses average Gregorian year and month lengths instead, so long durations
        // differ slightly.
        double[] unitsSeconds = {365 * 86400d, 30 * 86400d, 86400d, 3600d, 60d, 1d};
        double seconds = 0;
        for (int i = 0; i < unitsSeconds.length; i++) {
            String part = m.group(i + 2);
            if (part != null) {
                seconds += Double.parseDouble(part) * unitsSeconds[i];
            }
        }
        long ms = (long) (seconds * 1000);
        return m.group(1) != null ? -ms : ms;
    }

    /** An xs:dateTime as ms since the epoch (UTC unless an offset is given), or C.TIME_UNSET. */
    static long parseDateTime(String value) {
        if (value == null) {
            return C.TIME_UNSET;
        }
        Matcher m = DATE_TIME.matcher(value.trim());
        if (!m.matches()) {
            return C.TIME_UNSET;
        }
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
                Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)), Integer.parseInt(m.group(6)));
        long ms = calendar.getTimeInMillis();
        if (m.group(7) != null) {
            ms += (long) (Double.parseDouble("0" + m.group(7)) * 1000);
        }
        if (m.group(9) != null) {
            long offsetMs = (Integer.parseInt(m.group(10)) * 60L + Integer.parseInt(m.group(11))) * 60000L;
            ms -= "+".equals(m.group(9)) ? offsetMs : -offsetMs;
        }
        return ms;
    }
}
