/*
 * A body BitmapFactory can't decode raises IOException naming the URL; the stream closes either
 * way.
 */
package com.google.android.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.ContentHandler;
import java.net.URLConnection;

/**
 * Stand-in for android-imageloader's BitmapContentHandler (not a registry artifact): decodes a
 * connection's body into a Bitmap.
 */
public class BitmapContentHandler extends ContentHandler {

    @Override
    public Bitmap getContent(URLConnection connection) throws IOException {
        final InputStream input = connection.getInputStream();
        try {
            final Bitmap bitmap = BitmapFactory.decodeStream(input);
            if (bitmap == null) {
                throw new IOException("Image could not be decoded: " + connection.getURL());
            }
            return bitmap;
        } finally {
            input.close();
        }
    }
}
