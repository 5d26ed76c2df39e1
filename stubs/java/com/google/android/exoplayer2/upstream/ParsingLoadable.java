// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/** Loads a URI through a data source and parses what it reads. */
public final class ParsingLoadable {

    public interface Parser<T> {

        T parse(Uri uri, InputStream inputStream) throws IOException;
    }

    public static <T> T load(DataSource dataSource, Uri uri, Parser<? extends T> parser) throws IOException {
        try (InputStream inputStream = new DataSourceInputStream(dataSource, new DataSpec(uri))) {
            return parser.parse(uri, inputStream);
        }
    }

    private ParsingLoadable() {
    }
}
