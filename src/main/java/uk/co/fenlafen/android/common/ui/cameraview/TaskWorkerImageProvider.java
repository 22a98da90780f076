/*
 * Read access to the frame bytes, width and height that a DecodeTask holds.
 */
package uk.co.fenlafen.android.common.ui.cameraview;

public interface TaskWorkerImageProvider {
    public byte[] getFrameBuffer();
    public int getWidth();
    public int getHeight();
}
