// Stand-in for Tiny 0.0.7 (com.zxy.tiny): re-encodes an image file or Uri into a smaller JPEG in the cache dir.
package com.zxy.tiny;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Tiny {
    private static final Tiny INSTANCE = new Tiny();
    private static final int MAX_SIDE = 1280;
    private Application app;

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        this.app = app;
    }

    public Engine source(String path) {
        return new Engine(path, null);
    }

    public Engine source(Uri uri) {
        return new Engine(null, uri);
    }

    public static class FileCompressOptions {
        public int quality = 76;
    }

    public class Engine {
        private final String path;
        private final Uri uri;
        private FileCompressOptions options = new FileCompressOptions();

        Engine(String path, Uri uri) {
            this.path = path;
            this.uri = uri;
        }

        /**
         * This only returns the same Engine; Tiny switches to a separate file-compress engine.
         */
        public Engine asFile() {
            return this;
        }

        public Engine withOptions(FileCompressOptions options) {
            this.options = options;
            return this;
        }

        public void compress(final FileCallback callback) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String out = null;
                    try {
                        out = encode();
                    } catch (Exception ignored) {
                    }
                    final String outfile = out;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(outfile != null, outfile);
                        }
                    });
                }
            }).start();
        }

        private InputStream open() throws IOException {
            return path != null ? new FileInputStream(path) : app.getContentResolver().openInputStream(uri);
        }

        private String encode() throws IOException {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            try (InputStream in = open()) {
                BitmapFactory.decodeStream(in, null, opts);
            }
            int side = Math.max(opts.outWidth, opts.outHeight);
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = 1;
            while (side / (opts.inSampleSize * 2) >= MAX_SIDE) opts.inSampleSize *= 2;
            Bitmap bitmap;
            try (InputStream in = open()) {
                bitmap = BitmapFactory.decodeStream(in, null, opts);
            }
            if (bitmap == null) return null;
            float scale = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (scale < 1) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            }
            File file = File.createTempFile("tiny", ".jpg", app.getCacheDir());
            try (OutputStream os = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, options.quality, os);
            }
            return file.getAbsolutePath();
        }
    }
}
