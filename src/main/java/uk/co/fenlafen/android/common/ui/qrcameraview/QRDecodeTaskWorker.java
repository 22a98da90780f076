/*
 * Makes one decode attempt on one camera frame for the decode manager. runDecode marks the task
 * started, then passes the YUV frame buffer and its size to the native decoder. If the decoder
 * returns bytes, they are read as UTF-8. The string and a Frame for that buffer are then kept for
 * the getters, and the task is marked completed. In any other case it is marked failed.
 * initializeDecodeTask and recycleTask clear only the string, so mFrame keeps the last successful
 * frame.
 */
package uk.co.fenlafen.android.common.ui.qrcameraview;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import uk.co.fenlafen.android.common.ui.cameraview.ASCameraView;
import uk.co.fenlafen.android.common.ui.cameraview.TaskWorker;
import uk.co.fenlafen.android.common.ui.cameraview.TaskWorkerImageProvider;
import uk.co.fenlafen.android.common.ui.cameraview.TaskWorkerProgressHandler;

class QRDecodeTaskWorker implements TaskWorker {

    private static final String TAG = "QRDecodeTaskWorker";
    private String mQrResultString;
    /**
     * Set only on success, and read by ASQRCameraView through getResultFrame.
     */
    private ASCameraView.Frame mFrame;

    @Override
    public void initializeDecodeTask() {
        mQrResultString = null;
    }

    @Override
    public void runDecode(TaskWorkerProgressHandler progressHandler, TaskWorkerImageProvider imageProvider) {
        progressHandler.setDecodeStateStarted();
        byte[] frameBuffer = imageProvider.getFrameBuffer();
        int width = imageProvider.getWidth();
        int height = imageProvider.getHeight();
        byte[] byteResult = QRDecodeNativeWrapper.attemptQRDecodeFromYUV420(frameBuffer, width, height);

        String result = null;
        if (byteResult != null) {
            try {
                result = new String(byteResult, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // result stays null, so the check below marks the task failed.
                e.printStackTrace();
            }

            if (result != null) {
                // set the result string and state completed
                mQrResultString = result;
                mFrame = new ASCameraView.Frame(frameBuffer, width, height);
                Log.v(TAG, "Got a result: " + result);
                progressHandler.setDecodeStateCompleted();
                return;
            }
        }
        // Reached when the native decoder returns null or the bytes cannot be read.
        progressHandler.setDecodeStateFailed();
    }

    @Override
    public void recycleTask() {
        mQrResultString = null;
    }

    public String getQrResultString() {
        return mQrResultString;
    }

    public ASCameraView.Frame getResultFrame() {
        return mFrame;
    }
}
