package uk.co.fenlafen.android.common.ui.cameraview;

/**
 * Worker status reports; failed and completed both finish the task, differing only in
 * wasSuccessful.
 */
public interface TaskWorkerProgressHandler {
    public void setDecodeStateStarted();
    public void setDecodeStateFailed();
    public void setDecodeStateCompleted();
}
