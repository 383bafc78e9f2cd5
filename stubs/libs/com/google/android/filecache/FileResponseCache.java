/*
 * The cache key is the 32-digit hex MD5 of the URI string. The body streams into key.tmp. On
 * close, the headers are written to key.headers.tmp, and both files are renamed into place,
 * headers first. A failed rename throws IOException. abort closes and deletes only the partial
 * body. capture wraps the input stream so that closing it first reads what is left.
 */
package com.google.android.filecache;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ContentHandler;
import java.net.HttpURLConnection;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for android-imageloader's FileResponseCache (not a registry artifact): a ResponseCache
 * keeping the responses to GET requests that answered 200 in a folder, one body file and one
 * headers file per URI, and serving them back to later GETs of that URI. A response lands in the
 * cache only once its body has been read to the end; capture() makes sure a ContentHandler does so.
 */
public class FileResponseCache extends ResponseCache {

    private static final String HEADERS = ".headers";
    private static final String PARTIAL = ".tmp";

    private final File directory;

    public FileResponseCache(File directory) {
        this.directory = directory;
    }

    /**
     * @return whether the response of the connection is to be kept
     */
    protected boolean isCacheable(URI uri, URLConnection connection) throws IOException {
        return connection instanceof HttpURLConnection
                && "GET".equals(((HttpURLConnection) connection).getRequestMethod())
                && ((HttpURLConnection) connection).getResponseCode() == HttpURLConnection.HTTP_OK;
    }

    @Override
    public CacheResponse get(URI uri, String requestMethod, Map<String, List<String>> requestHeaders) throws IOException {
        if (!"GET".equals(requestMethod)) {
            return null;
        }
        final File body = new File(directory, key(uri));
        final File headers = new File(directory, key(uri) + HEADERS);
        if (!body.isFile() || !headers.isFile()) {
            return null;
        }
        final Map<String, List<String>> cachedHeaders = readHeaders(headers);
        return new CacheResponse() {
            @Override
            public Map<String, List<String>> getHeaders() {
                return cachedHeaders;
            }

            @Override
            public InputStream getBody() throws IOException {
                return new FileInputStream(body);
            }
        };
    }

    @Override
    public CacheRequest put(URI uri, URLConnection connection) throws IOException {
        if (!isCacheable(uri, connection)) {
            return null;
        }
        directory.mkdirs();
        final String key = key(uri);
        final Map<String, List<String>> headers = connection.getHeaderFields();
        final File partial = new File(directory, key + PARTIAL);
        final OutputStream output = new FileOutputStream(partial);
        return new CacheRequest() {
            @Override
            public OutputStream getBody() {
                return new FilterOutputStream(output) {
                    @Override
                    public void write(byte[] buffer, int offset, int count) throws IOException {
                        out.write(buffer, offset, count);
                    }

                    @Override
                    public void close() throws IOException {
                        super.close();
                        final File headersPartial = new File(directory, key + HEADERS + PARTIAL);
                        writeHeaders(headersPartial, headers);
                        if (!headersPartial.renameTo(new File(directory, key + HEADERS))
                                || !partial.renameTo(new File(directory, key))) {
                            throw new IOException("Could not store the response of " + uri);
                        }
                    }
                };
            }

            @Override
            public void abort() {
                try {
                    output.close();
                } catch (IOException ignored) {
                    // the partial file goes anyway
                }
                partial.delete();
            }
        };
    }

    /**
     * @return a ContentHandler giving handler's content (as one of classes, unless null) and reading
     *         the rest of the body, so that the response lands in the cache
     */
    public static ContentHandler capture(final ContentHandler handler, final Class[] classes) {
        return new ContentHandler() {
            @Override
            public Object getContent(final URLConnection connection) throws IOException {
                final URLConnection captured = new URLConnection(connection.getURL()) {
                    @Override
                    public void connect() throws IOException {
                        connection.connect();
                    }

                    @Override
                    public InputStream getInputStream() throws IOException {
                        return new FilterInputStream(connection.getInputStream()) {
                            @Override
                            public void close() throws IOException {
                                try {
                                    final byte[] buffer = new byte[8192];
                                    while (in.read(buffer) != -1) {
                                        // read to the end
                                    }
                                } finally {
                                    in.close();
                                }
                            }
                        };
                    }
                };
                return classes != null ? handler.getContent(captured, classes) : handler.getContent(captured);
            }
        };
    }

    private static String key(URI uri) {
        try {
            final byte[] digest = MessageDigest.getInstance("MD5").digest(uri.toString().getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void writeHeaders(File file, Map<String, List<String>> headers) throws IOException {
        final DataOutputStream output = new DataOutputStream(new FileOutputStream(file));
        try {
            output.writeInt(headers.size());
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                output.writeBoolean(header.getKey() != null);
                if (header.getKey() != null) {
                    output.writeUTF(header.getKey());
                }
                output.writeInt(header.getValue().size());
                for (String value : header.getValue()) {
                    output.writeUTF(value);
                }
            }
        } finally {
            output.close();
        }
    }

    private static Map<String, List<String>> readHeaders(File file) throws IOException {
        final DataInputStream input = new DataInputStream(new FileInputStream(file));
        try {
            final Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();
            for (int count = input.readInt(); count > 0; count--) {
                final String name = input.readBoolean() ? input.readUTF() : null;
                final List<String> values = new ArrayList<String>();
                for (int n = input.readInt(); n > 0; n--) {
                    values.add(input.readUTF());
                }
                headers.put(name, values);
            }
            return headers;
        } finally {
            input.close();
        }
    }
}
