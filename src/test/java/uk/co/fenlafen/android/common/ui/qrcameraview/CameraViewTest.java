/*
 * Robolectric tests for the QR camera view. Before each test, setUp registers one back camera,
 * builds a view on a real activity, enables it, gives it a surface and drains every looper, so
 * each test starts with the camera open and previewing. The tests reach the open camera through
 * reflection and its shadow, feed it fake frames, and reopen it with disableView followed by
 * enableView. They also watch the sensor listeners, the worker threads and the flash state.
 */
package uk.co.fenlafen.android.common.ui.qrcameraview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import uk.co.fenlafen.android.common.ui.cameraview.ASCameraView;

@RunWith(RobolectricTestRunner.class)
public class CameraViewTest {
    private Activity mActivity;
    private ASQRCameraView mView;
    /**
     * Collects every result the listener reports, in the order they arrive.
     */
    private final List<String> mResults = new ArrayList<>();

    @Before
    public void setUp() {
        // Camera ids start at 0. With only this back camera registered, a switch to the front side
        // has nothing to open, and switchCamera's test relies on that.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mView = new ASQRCameraView(mActivity, ASCameraView.PreferredCameraType.BACK, "");
        mView.setResultListener(new ASQRCameraView.QRResultListener() {
            @Override
            public void gotQRResult(String result, ASCameraView.Frame resultFrame, long decodeTimeNanoseconds) {
                mResults.add(result);
            }
        });
        // The order matters. The view is enabled and then given a 640 by 480 surface, and idleAll
        // runs the queued camera work, so the camera is previewing before any test body runs.
        mView.enableView();
        mView.onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
        idleAll();
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** Runs what is queued on the main looper and on the view's camera thread. */
    private static void idleAll() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
    }

    /**
     * Reads ASCameraView's private cameraHolder field and then the holder's mCamera field by
     * reflection, so renaming either field breaks every caller. Each call returns whichever camera
     * is open at that moment, and that camera changes after a reopen.
     */
    private Camera camera() throws Exception {
        Field holderField = ASCameraView.class.getDeclaredField("cameraHolder");
        holderField.setAccessible(true);
        Object holder = holderField.get(mView);
        Field cameraField = holder.getClass().getDeclaredField("mCamera");
        cameraField.setAccessible(true);
        return (Camera) cameraField.get(holder);
    }

    @Test
    public void previewFramesGoToTheDecoderAndTheirBuffersComeBack() throws Exception {
        ShadowCamera camera = shadowOf(camera());
        assertTrue(camera.isPreviewing());
        // The shadow records each addCallbackBuffer call and never removes an entry, so this count
        // only grows. A frame's buffer coming back shows up as exactly one more entry.
        int buffers = camera.getAddedCallbackBuffers().size();
        assertTrue(buffers > 0);

        // 640 * 480 * 3 / 2 = 460800 bytes, the size of one YUV 4:2:0 frame: a full luma plane
        // plus half as much again for chroma.
        camera.invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        // Decoding runs off the test thread, so this polls every 10 ms for up to 500 rounds, about
        // five seconds, until the buffer is handed back. It drains the loopers on each round in
        // case the return is posted to one of them.
        for (int i = 0; i < 500 && camera.getAddedCallbackBuffers().size() == buffers; i++) {
            Thread.sleep(10);
            idleAll();
        }
        assertEquals(buffers + 1, camera.getAddedCallbackBuffers().size());
        // The unlicensed library decodes nothing, so no result reaches the listener.
        assertTrue(mResults.isEmpty());

        // Disabling the view must release the camera, and idleAll runs the queued release before
        // the check.
        mView.disableView();
        idleAll();
        assertTrue(camera.isReleased());
    }

    @Test
    public void aCameraReopenedWithALargerPreviewGetsBuffersThatHoldItsFrames() throws Exception {
        // The shadow parameters start without this size, so the view cannot choose 1280 by 960
        // until it is added here.
        shadowOf(camera().getParameters()).addSupportedPreviewSize(1280, 960);
        // The new surface size is picked up when the disable and enable cycle below opens the
        // camera again, and idleAll runs that queued open.
        mView.onSurfaceTextureSizeChanged(null, 1280, 960);
        mView.disableView();
        mView.enableView();
        idleAll();
        assertEquals(1280, camera().getParameters().getPreviewSize().width);
        List<byte[]> buffers = shadowOf(camera()).getAddedCallbackBuffers();
        assertFalse(buffers.isEmpty());
        for (byte[] buffer : buffers) {
            // Each buffer must hold a whole 1280 by 960 frame, 1280 * 960 * 3 / 2 = 1843200 bytes.
            // Buffers kept from the 640 by 480 preview would be too small.
            assertTrue(buffer.length >= 1280 * 960 * 3 / 2);
        }
    }

    @Test
    public void viewsShareOneThreadAndWatchTheOrientationOnlyWhileAttached() {
        SensorManager sensors = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
        // Gives the sensor manager an accelerometer, so the view has a sensor to register a
        // listener on.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // A second view is built while the view from setUp still exists.
        ASQRCameraView view = new ASQRCameraView(mActivity, ASCameraView.PreferredCameraType.BACK, "");
        int threads = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Counting threads by this name counts the views' worker threads. Exactly one means
            // the second view reused the existing thread rather than starting its own.
            if (thread.getName().equals("ASCameraView config change handling thread")) {
                threads++;
            }
        }
        assertEquals(1, threads);

        mActivity.setContentView(view);
        // Attaching registers one listener, detaching removes it, and attaching again registers it
        // once more, so listeners neither leak nor pile up.
        assertEquals(1, shadowOf(sensors).getListeners().size());
        ((ViewGroup) view.getParent()).removeView(view);
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        mActivity.setContentView(view);
        assertEquals(1, shadowOf(sensors).getListeners().size());
    }

    @Test
    public void switchCameraOpensTheOtherSideOnlyIfThereIsOne() throws Exception {
        try {
            mView.switchCamera();
            // Works as fail(): reaching this line means no exception was thrown.
            assertTrue("switched to a missing front camera", false);
        } catch (ASCameraView.NoCameraAvailableException expected) {
        }

        // Registering a front camera at id 1 makes the switch possible. The view must open exactly
        // that id and restart the preview on it.
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        mView.switchCamera();
        idleAll();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera()).isPreviewing());
    }

    @Test
    public void torchFollowsTheCameraSupport() throws Exception {
        // The default shadow parameters list no torch mode, so turning the flash on must throw.
        try {
            mView.setFlash(true);
            assertTrue("torch set on a camera without one", false);
        } catch (ASCameraView.NoCameraFlashAvailableException expected) {
        }

        Camera.Parameters params = camera().getParameters();
        // Sets the supported modes on a copy of the parameters and writes it back to the camera.
        // The reopen below lets the view read them again.
        shadowOf(params).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        camera().setParameters(params);
        mView.disableView();
        mView.enableView();
        idleAll();

        assertTrue(mView.isFlashSupported());
        // Each toggle flips the torch. The first one turns it on and puts FLASH_MODE_TORCH on the
        // camera, and the second turns it off.
        mView.toggleFlash();
        assertTrue(mView.getFlash());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
        mView.toggleFlash();
        assertFalse(mView.getFlash());
    }
}
