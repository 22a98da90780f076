/*
 * Supplies a new worker whenever DecodeManager finds no recycled task to reuse.
 */
package uk.co.fenlafen.android.common.ui.cameraview;

public interface TaskWorkerFactory<T extends TaskWorker> {
    public T newWorker();
}
