package com.ralrinex.youfangku.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers for covers and uploads.
 */
public class BitmapUtils {

    public static Bitmap drawableToBitmap(Drawable drawable) {
        return BitmapUtil.drawableToBitmap(drawable);
    }

    public static Drawable bitmapToDrawable(Bitmap bitmap) {
        return BitmapUtil.bitmapToDrawable(bitmap);
    }

    /**
     * The picture upside down and blurred, for a reflection: shrinking it 16 times and scaling it
     * back with filtering smears the detail.
     */
    public static Bitmap flipAndBlur(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(1, -1);
        Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        Bitmap small = Bitmap.createScaledBitmap(flipped, Math.max(1, flipped.getWidth() / 16),
                Math.max(1, flipped.getHeight() / 16), true);
        return Bitmap.createScaledBitmap(small, flipped.getWidth(), flipped.getHeight(), true);
    }

    /**
     * Scales by sx, sy and returns the picture as decoded from a JPEG of the given quality.
     */
    public static Bitmap scaleCompress(Bitmap bitmap, float sx, float sy, int quality) {
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
