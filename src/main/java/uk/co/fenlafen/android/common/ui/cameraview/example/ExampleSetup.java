/*
 * Builds a DecodeManager from the example factory and submits one empty frame when the class is
 * initialized.
 */
package uk.co.fenlafen.android.common.ui.cameraview.example;

import uk.co.fenlafen.android.common.ui.cameraview.DecodeManager;

public class ExampleSetup {

    static {
        ExampleTaskWorkerFactory workerFactory = new ExampleTaskWorkerFactory();
        DecodeManager<ExampleTaskWorker> dm = new DecodeManager<>(workerFactory);
        // A null progress listener is allowed; the main-thread handler then skips that callback.
        dm.startDecode(new byte[]{}, 0, 0, null);
    }
}
