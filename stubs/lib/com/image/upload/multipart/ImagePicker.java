// Stand-in for com.image.upload.multipart.ImagePicker (an image-to-multipart helper no registry serves); written from the app's callers.
package com.image.upload.multipart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.evdefen.record.utils.keyboard.UploadCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Turns picked image files into multipart parts for MinihomePageInterface.requestUpload
 * (upload/UploadActivity). Each image is shrunk to fit 1600 x 2000 keeping its aspect ratio (as
 * utils/ImageCompressor does) and sent as JPEG under the part name "fileName[]", the name the edit
 * endpoint uses for the same slot. A file that does not decode as an image is sent as it is; a
 * missing file is left out. The work runs on a background thread and onUploaded is called on the
 * main thread with all the parts, in the order of the paths.
 */
public final class ImagePicker {
    public static final String PART_NAME = "fileName[]";
    private static final int MAX_WIDTH = 1600;
    private static final int MAX_HEIGHT = 2000;
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ImagePicker");
        t.setDaemon(true);
        return t;
    });

    private final UploadCallback callback;

    /** context: the calling screen (unused: files are read by path). */
    public ImagePicker(Context context, UploadCallback callback) {
        this.callback = callback;
    }

    public void prepareImages(List<String> paths) {
        final List<String> copy = new ArrayList<>(paths);
        final Handler main = new Handler(Looper.getMainLooper());
        WORKER.execute(() -> {
            List<MultipartBody.Part> parts = new ArrayList<>();
            for (String path : copy) {
                MultipartBody.Part part = toPart(path);
                if (part != null) {
                    parts.add(part);
                }
            }
            final MultipartBody.Part[] result = parts.toArray(new MultipartBody.Part[0]);
            main.post(() -> callback.onUploaded(result));
        });
    }

    private static MultipartBody.Part toPart(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        String base = file.getName();
        int dot = base.lastIndexOf('.');
        base = dot > 0 ? base.substring(0, dot) : base;
        byte[] jpeg = shrinkToJpeg(path);
        try {
            if (jpeg != null) {
                return MultipartBody.Part.createFormData(PART_NAME, base + ".jpg",
                        RequestBody.create(MediaType.parse("image/jpeg"), jpeg));
            }
            return MultipartBody.Part.createFormData(PART_NAME, file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), Files.readAllBytes(file.toPath())));
        } catch (IOException e) {
            return null;
        }
    }

    /** The image scaled to fit MAX_WIDTH x MAX_HEIGHT (never up), as JPEG; null if it does not decode. */
    private static byte[] shrinkToJpeg(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        float scale = Math.min(1f, Math.min((float) MAX_WIDTH / bounds.outWidth, (float) MAX_HEIGHT / bounds.outHeight));
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Decode at a power-of-two reduction no smaller than the target, then scale exactly.
        opts.inSampleSize = 1;
        while (bounds.outWidth / (opts.inSampleSize * 2) >= bounds.outWidth * scale
                && bounds.outHeight / (opts.inSampleSize * 2) >= bounds.outHeight * scale) {
            opts.inSampleSize *= 2;
        }
        Bitmap decoded = BitmapFactory.decodeFile(path, opts);
        if (decoded == null) {
            return null;
        }
        int w = Math.max(1, Math.round(bounds.outWidth * scale));
        int h = Math.max(1, Math.round(bounds.outHeight * scale));
        Bitmap sized = decoded.getWidth() == w && decoded.getHeight() == h ? decoded : Bitmap.createScaledBitmap(decoded, w, h, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        sized.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
