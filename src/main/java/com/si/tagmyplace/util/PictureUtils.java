/*
 * Bitmap helpers for place photos. They decode a picture from a file path, crop it to a centered
 * square and downscale it to a fixed edge. They also save it as JPEG inside a folder under the
 * public Pictures directory. resizeAndSaveBitmap chains the crop and the scale before writing the
 * file.
 */
package com.si.tagmyplace.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureUtils {
    private static final String TAG = PictureUtils.class.getSimpleName();
    public static final String DIR_AVATAR = "lucky_places";
    /**
     * Largest edge, in pixels, of a saved square photo.
     */
    public static final int PICTURE_SIZE = 768;
    public static final String PICTURE_TYPE = ".jpg";

    /**
     * Returns null for a null path or a missing file; other read errors are printed, and whatever
     * decodeStream produced, possibly null, is returned.
     */
    public static Bitmap loadPicture(String path) {
        Bitmap image = null;
        if(path != null) {
            File input = new File(path);
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(input);
                image = BitmapFactory.decodeStream(fis);
                fis.close();
            } catch (FileNotFoundException ex) {
                return null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return image;
    }

    public static Bitmap loadScaledPicture(String path, int maxSize) {
        Bitmap bitmap = PictureUtils.loadPicture(path);
        if(bitmap != null) {
            bitmap = scalePicture(bitmap, maxSize);
        }
        return bitmap;
    }

    /**
     * Keeps the largest centered square. For 1200x800 the x offset is (1200-800)/2 = 200, giving
     * 800x800. A portrait or square source is cut vertically instead.
     */
    public static Bitmap cropPicture(Bitmap srcBtmp) {
        Bitmap dstBmp;
        if (srcBtmp.getWidth() > srcBtmp.getHeight()) {
            dstBmp = Bitmap.createBitmap(
                    srcBtmp,
                    (srcBtmp.getWidth() - srcBtmp.getHeight()) / 2,
                    0,
                    srcBtmp.getHeight(),
                    srcBtmp.getHeight()
            );
        } else {
            dstBmp = Bitmap.createBitmap(
                    srcBtmp,
                    0,
                    (srcBtmp.getHeight() - srcBtmp.getWidth()) / 2,
                    srcBtmp.getWidth(),
                    srcBtmp.getWidth()
            );
        }
        return dstBmp;
    }

    public static Bitmap scalePicture(Bitmap srcBtmp, int size) {
        // Stretches to size x size without filtering, so non-square input is distorted;
        // resizeAndSaveBitmap crops first to keep the aspect ratio.
        return Bitmap.createScaledBitmap(srcBtmp, size, size, false);
    }

    /**
     * Crops to a centered square and shrinks only when larger than PICTURE_SIZE, so smaller
     * squares keep their size. The result is written as JPEG at quality 70. If the file cannot be
     * opened or written, the error is only printed.
     */
    public static void resizeAndSaveBitmap(Bitmap bitmap, String path) {
        bitmap = PictureUtils.cropPicture(bitmap);
        if (bitmap.getWidth() > PictureUtils.PICTURE_SIZE) {
            bitmap = PictureUtils.scalePicture(bitmap, PictureUtils.PICTURE_SIZE);
        }
        File file = new File(path);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the folder path ending in a separator and creates the folder if it is absent.
     */
    public static String getRootDir() {
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
                + File.separator + DIR_AVATAR + File.separator;
        File dir = new File(root);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return root;
    }
}
