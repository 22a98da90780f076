/*
 * Checks the image helpers: scaling a picture loaded from a file URI, a single callback from the
 * image decoder, and the byte layout that the RGB to YUV420SP encoder writes.
 */
package uk.co.fenlafen.android.common.ui.qrcameraview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import uk.co.fenlafen.android.common.ui.cameraview.ASCameraView;

@RunWith(RobolectricTestRunner.class)
public class ImageDecoderTest {

    @Test
    public void imageFromUriIsScaledAndGivesNoResultWithoutLicence() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(file);

        // The 1280 by 960 picture comes back at exactly the requested 640 by 480. A URI to a file
        // that does not exist gives null instead of throwing.
        Bitmap scaled = YUVUtils.decodeScaledBitmap(context, uri, 640, 480);
        assertEquals(640, scaled.getWidth());
        assertEquals(480, scaled.getHeight());
        assertNull(YUVUtils.decodeScaledBitmap(context, Uri.fromFile(new File(file + ".missing")), 640, 480));

        // Runs the decoder's background work at once on this thread. Its result is posted to the
        // main looper, and the idle below delivers it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        final List<String> results = new ArrayList<>();
        new ASQRImageDecoder(context, "", uri, new ASQRCameraView.QRResultListener() {
            @Override
            public void gotQRResult(String result, ASCameraView.Frame resultFrame, long decodeTimeNanoseconds) {
                results.add(result);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The listener is called exactly once, and its result is null when nothing decodes, so
        // listeners must accept null.
        assertEquals(1, results.size());
        assertNull(results.get(0));
    }

    @Test
    public void encodeYUV420SPWritesLumaThenVuPairs() {
        int[] argb = {0xFFFF0000, 0xFFFFFFFF, 0xFF000000, 0xFF0000FF};
        byte[] yuv = new byte[6];

        YUVUtils.encodeYUV420SP(yuv, argb, 2, 2);

        // Four luma bytes come first in row order, then one V,U pair for the single 2x2 block,
        // taken from the red top-left pixel. For example, red gives Y = ((66*255+128)>>8)+16 = 82
        // and V = ((112*255+128)>>8)+128 = 240.
        assertArrayEquals(new byte[] {82, (byte) 235, 16, 41, (byte) 240, 90}, yuv);
    }
}
