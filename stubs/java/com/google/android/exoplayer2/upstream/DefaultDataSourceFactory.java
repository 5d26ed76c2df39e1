// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

/** Local files are read directly; any other URI goes to the base factory's source. */
public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final DataSource.Factory baseDataSourceFactory;

    public DefaultDataSourceFactory(Context context, DataSource.Factory baseDataSourceFactory) {
        this(context, null, baseDataSourceFactory);
    }

    public DefaultDataSourceFactory(Context context, TransferListener listener,
            DataSource.Factory baseDataSourceFactory) {
        // The listener is dropped here, whereas the library passes it to the sources it creates.
        this.baseDataSourceFactory = baseDataSourceFactory;
    }

    @Override
    public DataSource createDataSource() {
        return new DefaultDataSource(baseDataSourceFactory.createDataSource());
    }

    private static final class DefaultDataSource implements DataSource {

        private final DataSource baseDataSource;
        private DataSource dataSource;

        DefaultDataSource(DataSource baseDataSource) {
            this.baseDataSource = baseDataSource;
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            String scheme = dataSpec.uri.getScheme();
            // Only file URIs and URIs with no scheme are read locally; the library's
            // DefaultDataSource also handles asset, content and raw resource schemes.
            dataSource = scheme == null || "file".equals(scheme) ? new FileDataSource() : baseDataSource;
            return dataSource.open(dataSpec);
        }

        @Override
        public int read(byte[] buffer, int offset, int readLength) throws IOException {
            return dataSource.read(buffer, offset, readLength);
        }

        @Override
        public Uri getUri() {
            return dataSource == null ? null : dataSource.getUri();
        }

        @Override
        public void close() throws IOException {
            if (dataSource != null) {
                try {
                    dataSource.close();
                } finally {
                    dataSource = null;
                }
            }
        }
    }
}
