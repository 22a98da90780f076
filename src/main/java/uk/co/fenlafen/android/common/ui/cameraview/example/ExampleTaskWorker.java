/*
 * Implements the worker contract with hooks that do nothing.
 */
package uk.co.fenlafen.android.common.ui.cameraview.example;

import uk.co.fenlafen.android.common.ui.cameraview.TaskWorker;
import uk.co.fenlafen.android.common.ui.cameraview.TaskWorkerImageProvider;
import uk.co.fenlafen.android.common.ui.cameraview.TaskWorkerProgressHandler;

public class ExampleTaskWorker implements TaskWorker {

    @Override
    public void initializeDecodeTask() {

    }

    /**
     * A worker must call setDecodeStateCompleted or setDecodeStateFailed for its task to post
     * COMPLETE and return to the reuse queue; this body calls neither.
     */
    @Override
    public void runDecode(TaskWorkerProgressHandler progressHandler,
                          TaskWorkerImageProvider imageProvider) {

    }

    @Override
    public void recycleTask() {

    }
}
