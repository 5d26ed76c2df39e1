/*
 * Turns a connected-apps XML stream into a list of ConnectedApp entries in one forward pass of
 * Android's pull parser. parse reads every event up to the end of the document and builds an entry
 * from the id and name attributes of each app start tag. Its finally block closes the stream
 * whether parsing succeeds or throws.
 */
package com.selsatia.golive.utils.xml;

import android.util.Xml;

import com.selsatia.golive.model.ConnectedApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the connected apps list, shaped as
 * {@code <connected_apps><app id="com.example.app" name="Example"/></connected_apps>}.
 * Apps without an id are skipped; a missing name falls back to the id.
 */
public class ConnectedAppsXmlPullParser {
    private static final String TAG_APP = "app";
    private static final String ATTR_ID = "id";
    private static final String ATTR_NAME = "name";

    public ConnectedAppsXmlPullParser() {
    }

    /**
     * Parses the whole stream and closes it. Malformed XML is rethrown as IllegalStateException.
     */
    public List<ConnectedApp> parse(InputStream inputStream) {
        List<ConnectedApp> apps = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespace processing off, getName returns the tag as written, and the
            // attributes below are looked up with a null namespace.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser work out the encoding from the XML declaration or
            // the content.
            parser.setInput(inputStream, null);
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // App tags are matched at any depth, so a nested app element also counts; every
                // other tag is passed over.
                if (event == XmlPullParser.START_TAG && TAG_APP.equals(parser.getName())) {
                    String id = parser.getAttributeValue(null, ATTR_ID);
                    String name = parser.getAttributeValue(null, ATTR_NAME);
                    // An id made only of spaces, such as "  ", is skipped like a missing one. A
                    // kept id is stored trimmed, while a name that is present is kept untrimmed.
                    if (id != null && !id.trim().isEmpty()) {
                        apps.add(new ConnectedApp(id.trim(), name != null ? name : id.trim()));
                    }
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException("Can't parse connected apps: " + e.getMessage(), e);
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
        return apps;
    }
}
