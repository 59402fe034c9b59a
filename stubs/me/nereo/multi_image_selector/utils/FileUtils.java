// Stand-in for MultiImageSelector's utils.FileUtils as this app uses it. MAX is the longest side (px) that a
// picked image may keep: the selector returns a larger one as a scaled-down JPEG copy in its temp directory.
// MAX_VALUE is the usual limit and MIN_VALUE the smaller one set for the avatar; deleteDir removes the
// temp directory with the copies.
package me.nereo.multi_image_selector.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    public static final int MAX_VALUE = 1280;
    public static final int MIN_VALUE = 480;
    public static int MAX = MAX_VALUE;

    private static File dir() {
        return new File(Environment.getExternalStorageDirectory(), "multi_image_selector");
    }

    /** The path of the image, or of a copy no larger than MAX on its longest side. */
    public static String scaled(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        if (side <= MAX) return path;
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (side / options.inSampleSize > MAX) options.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return path;
        dir().mkdirs();
        File out = new File(dir(), System.currentTimeMillis() + "_" + new File(path).getName() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            return out.getPath();
        } catch (IOException e) {
            return path;
        }
    }

    public static void deleteDir() {
        delete(dir());
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        file.delete();
    }
}
