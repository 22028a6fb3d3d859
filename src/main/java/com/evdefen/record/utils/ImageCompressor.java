/*
 * Shrinks an image file to fit within 1600 by 2000 pixels, loads it at that size through
 * ImageLoader, and writes the bitmap as a JPEG under a random name in the cache directory. Only
 * the original's bounds are read directly. The pixels arrive later in a bitmap target, so
 * resizeAndSave returns before the file exists. The caller's type value is passed through
 * untouched and returned with the saved file through the callback.
 */
package com.evdefen.record.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evdefen.record.ImageLoader;
import com.evdefen.record.utils.keyboard.DownloadCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public final class ImageCompressor {
    private final Context context;
    /**
     * May be null. Files are then still written, but no one is notified.
     */
    private final DownloadCallback callback;

    public ImageCompressor(Context context, DownloadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    private final void writeBitmapToFile(Bitmap bitmap, String name, int type) {
        File cacheDir = context.getCacheDir();
        File imageFile = new File(cacheDir, name + ".jpg");

        try {
            imageFile.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached whether or not the write succeeded, since errors are only printed.
        if (callback != null) {
            callback.onFileSaved(new File(imageFile.getAbsolutePath()), type);
        }
    }

    private final void loadResized(String path, int width, int height, int type) {
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // Each save gets a unique name, so saves never share a cache file.
                writeBitmapToFile(resource, UUID.randomUUID().toString(), type);
            }
        };

        ImageLoader.with(context)
                .asBitmap()
                .load(path)
                .apply(RequestOptions.overrideOf(width, height))
                .into(target);
    }

    private final void resizeImage(String path, int type) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile only fills in outWidth and outHeight and returns
        // no bitmap. An unreadable path leaves both at -1.
        BitmapFactory.decodeFile(path, options);

        float height = options.outHeight;
        float width = options.outWidth;
        float ratio = width / height;

        // Scale down to fit within 1600 x 2000, keeping the aspect ratio
        if (height > 2000 || width > 1600) {
            // 0.8 is 1600/2000: narrower images are limited by height, wider ones by width. For
            // example, 1200x3000 (ratio 0.4) becomes 800x2000, and 4000x3000 (ratio 1.33) becomes
            // 1600x1200.
            if (ratio < 0.8f) {
                width *= 2000 / height;
                height = 2000;
            } else if (ratio > 0.8f) {
                height *= 1600 / width;
                width = 1600;
            } else {
                width = 1600;
                height = 2000;
            }
        }

        // Images already inside the box keep their size. The casts truncate, so 1066.67 becomes
        // 1066.
        loadResized(path, (int)width, (int)height, type);
    }

    /**
     * Public entry point. type is not interpreted here, only handed back through onFileSaved.
     */
    public final void resizeAndSave(String imagePath, int type) {
        resizeImage(imagePath, type);
    }
}
