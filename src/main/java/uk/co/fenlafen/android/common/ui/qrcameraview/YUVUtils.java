package uk.co.fenlafen.android.common.ui.qrcameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads an image for decoding and converts its pixels to the YUV420SP (NV21) layout the decoder
 * reads.
 */
final class YUVUtils {

    private YUVUtils() {
    }

    /**
     * Loads the image behind the Uri, downsampled by the largest power of two that keeps both sides
     * at least the asked size.
     *
     * @return an ARGB_8888 bitmap, or null if the image cannot be read
     */
    static Bitmap decodeScaledBitmap(Context context, Uri uri, int requiredWidth, int requiredHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }

            int sampleSize = 1;
            while (options.outWidth / (sampleSize * 2) >= requiredWidth
                    && options.outHeight / (sampleSize * 2) >= requiredHeight) {
                sampleSize *= 2;
            }

            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Writes NV21: the Y plane (width * height bytes), then V and U interleaved, one pair for each
     * 2x2 block taken from its top-left pixel. BT.601 integer formulas.
     */
    static void encodeYUV420SP(byte[] yuv420sp, int[] argb, int width, int height) {
        int yIndex = 0;
        int uvIndex = width * height;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int r = (argb[index] >> 16) & 0xff;
                int g = (argb[index] >> 8) & 0xff;
                int b = argb[index] & 0xff;
                index++;

                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                yuv420sp[yIndex++] = (byte) clamp(y);

                if (j % 2 == 0 && i % 2 == 0) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    yuv420sp[uvIndex++] = (byte) clamp(v);
                    yuv420sp[uvIndex++] = (byte) clamp(u);
                }
            }
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
