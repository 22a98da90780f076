/*
 * Decodes a QR code from one still image at a URI, once per instance. The constructor
 * authenticates the native library, records the start time and starts an AsyncTask straight away.
 * In the background the image is scaled towards 640x480, its pixels are copied out, converted to
 * YUV420SP bytes and given to the native decoder. Decoded bytes are read as UTF-8. The listener
 * then gets the string on the UI thread, or null when there is no URI, no bitmap or no code,
 * always with a null frame.
 */
package uk.co.fenlafen.android.common.ui.qrcameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.nio.IntBuffer;

public class ASQRImageDecoder {

    private static final String TAG = "ASQRImageDecoder";
    private long mStartTime;
    private Context mContext;
    private ASQRCameraView.QRResultListener mListener;

    public ASQRImageDecoder(Context context, String serialNumber, Uri uri, ASQRCameraView.QRResultListener listener) {
        assert (context.getPackageName() != null);
        QRDecodeNativeWrapper.authenticateLibrary(serialNumber, context);

        // Taken at construction, so the reported time includes loading, scaling and conversion.
        mStartTime = System.nanoTime();
        this.mContext = context;
        this.mListener = listener;

        DecodeTask decodeTask = new DecodeTask(uri);
        decodeTask.execute();
    }

    private class DecodeTask extends AsyncTask<Void, Void, String> {

        private final static int REQUIRED_WIDTH = 640;
        private final static int REQUIRED_HEIGHT = 480;

        private Uri mUri;

        public DecodeTask(Uri uri) {
            this.mUri = uri;
        }

        @Override
        protected String doInBackground(Void... params) {

            if (mUri != null) {
                Bitmap inBitmap = YUVUtils.decodeScaledBitmap(mContext, mUri, REQUIRED_WIDTH, REQUIRED_HEIGHT);
                if (inBitmap != null) {

                    final int size = inBitmap.getByteCount();

                    int bitmapWidth = inBitmap.getWidth();
                    int bitmapHeight = inBitmap.getHeight();

                    // One int per pixel, so copyPixelsToBuffer can fill it.
                    IntBuffer buffer = IntBuffer.allocate(bitmapWidth*bitmapHeight);
                    inBitmap.copyPixelsToBuffer(buffer);

                    // Sized from the bitmap's byte count and filled by encodeYUV420SP.
                    byte[] outputBuffer = new byte[size];

                    // IntBuffer.allocate makes a heap buffer, so array() returns its backing
                    // array.
                    int[] output = buffer.array();
                    YUVUtils.encodeYUV420SP(outputBuffer, output, bitmapWidth, bitmapHeight);
                    byte[] byteResult = QRDecodeNativeWrapper.attemptQRDecodeFromYUV420(outputBuffer, bitmapWidth, bitmapHeight);
                    if (byteResult != null) {
                        String result = null;
                        try {
                            result = new String(byteResult, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            // UTF-8 is required on every Java platform, so this branch is not
                            // expected to run.
                            result = null;
                        }
                        return result;
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Measured on the UI thread once the background work ends.
            long decodeTimeNanoseconds = System.nanoTime() - mStartTime;
            if (mListener != null) {
                mListener.gotQRResult(s, null, decodeTimeNanoseconds);
            }
        }
    }
}
