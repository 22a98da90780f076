/*
 * Shows a camera preview and keeps decoding QR codes from its frames. Outside edit mode each
 * constructor authenticates the native library with the serial number, builds a DecodeManager
 * whose workers come from QRDecodeTaskWorkerFactory, registers this view as the completion
 * listener, hands the manager to the base view and starts decoding. Each successful task is passed
 * to the result listener with its text, frame and elapsed time. The static init must run first,
 * because the native wrapper's loader reads the shared static context.
 */
package uk.co.fenlafen.android.common.ui.qrcameraview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import uk.co.fenlafen.android.common.ui.cameraview.ASCameraView;
import uk.co.fenlafen.android.common.ui.cameraview.DecodeManager;
import uk.co.fenlafen.android.common.ui.cameraview.DecodeTask;
import uk.co.fenlafen.android.common.ui.cameraview.R;

public class ASQRCameraView extends ASCameraView implements DecodeManager.CompletedDecodeTaskListener<QRDecodeTaskWorker> {

    /**
     * Assigned before commonInit runs in every constructor, because commonInit passes it to
     * authenticateLibrary.
     */
    private final String mSerialNumber;
    QRResultListener mResultListener;
    DecodeManager<QRDecodeTaskWorker> mDecodeManager;
    /**
     * Static and shared by every instance, so each constructor that takes a camera type overwrites
     * it. QRDecodeNativeWrapper's static initialiser loads the library with it.
     */
    static Context mContext;

    /**
     * This should be called before any of the constructors
     * @param c - application context
     */
    public static void init(Context c) {
        mContext = c;
        QRDecodeNativeWrapper.init(); // initialise native library
    }

    public ASQRCameraView(Context context, ASCameraView.PreferredCameraType cameraType, String serialNumber) {
        super(context, cameraType);
        mSerialNumber = serialNumber;
        mContext = context;
        commonInit(context);
    }

    public ASQRCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSerialNumber = attrInit(context, attrs);
        commonInit(context);
    }

    public ASQRCameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSerialNumber = attrInit(context, attrs);
        commonInit(context);
    }

    private String attrInit(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ASQRCameraView);
        // Read the serial number attribute, falling back to an empty string.
        String serialNumber = null;
        if (a != null) {
            serialNumber = a.getString(R.styleable.ASQRCameraView_asqrcamera_serial_number);
            a.recycle();
        }
        return (serialNumber != null) ? serialNumber : "";
    }

    private void commonInit(Context context) {
        // Skips native authentication and decoding when the view is drawn by the layout editor.
        if (!isInEditMode()) {
            assert (context.getPackageName() != null);
            QRDecodeNativeWrapper.authenticateLibrary(mSerialNumber, getContext());

            // set up the decode manager
            QRDecodeTaskWorkerFactory workerFactory = new QRDecodeTaskWorkerFactory();
            mDecodeManager = new DecodeManager<QRDecodeTaskWorker>(workerFactory);
            mDecodeManager.setCompletedTaskListener(this);
            setDecodeManager(mDecodeManager, true);
            startDecoding();
        }
    }

    @Override
    public void decodeTaskCompleted(DecodeTask<QRDecodeTaskWorker> task) {
        // Failed tasks, and any result that arrives while no listener is set, are dropped without
        // notice.
        if (task.wasSuccessful() && (mResultListener != null)) {
            QRDecodeTaskWorker worker = task.getTaskWorker();
            mResultListener.gotQRResult(worker.getQrResultString(), worker.getResultFrame(), task.timeSinceStart());
        }
    }

    /**
     * Decoding starts in the constructor, so results completed before this call are lost.
     */
    public void setResultListener(QRResultListener resultListener) {
        this.mResultListener = resultListener;
    }

    public interface QRResultListener {
        void gotQRResult(String result, ASCameraView.Frame resultFrame, long decodeTimeNanoseconds);
    }
}
