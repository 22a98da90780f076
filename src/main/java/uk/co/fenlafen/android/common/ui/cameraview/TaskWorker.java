/*
 * Worker hooks that DecodeTask calls in order: initialize per frame, run on a pool thread, then
 * recycle.
 */
package uk.co.fenlafen.android.common.ui.cameraview;

public interface TaskWorker {
    public void initializeDecodeTask();
    public void runDecode(TaskWorkerProgressHandler progressHandler,
                          TaskWorkerImageProvider imageProvider);
    public void recycleTask();
}
