/*
 * Callback contract reporting that a camera view started, with its frame size, or stopped.
 */
package uk.co.fenlafen.android.common.ui.cameraview;

public interface CameraViewListener {

    public void onCameraViewStarted(int width, int height);
    public void onCameraViewStopped();

}
