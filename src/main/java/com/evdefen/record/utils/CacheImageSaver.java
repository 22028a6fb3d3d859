/*
 * Writes a bitmap as a full-quality JPEG into the app cache directory and returns the file. Write
 * errors are only logged, so the returned File may be missing or only partly written.
 */
package com.evdefen.record.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class CacheImageSaver {
    private final Context context;

    public CacheImageSaver(Context context) {
        this.context = context;
    }

    public final File saveBitmap(Bitmap bitmap, String name) {
        File cacheDir = context.getCacheDir();
        // The ".jpg" suffix is appended to name. Reusing a name overwrites the earlier file,
        // because createNewFile leaves an existing file in place and the output stream truncates
        // it.
        File imageFile = new File(cacheDir, name + ".jpg");

        try {
            imageFile.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
        } catch (FileNotFoundException e) {
            com.orhanobut.logger.Logger.d("FileNotFoundException : " + e.getMessage());
        } catch (IOException e) {
            com.orhanobut.logger.Logger.d("IOException : " + e.getMessage());
        }
        return imageFile;
    }
}
