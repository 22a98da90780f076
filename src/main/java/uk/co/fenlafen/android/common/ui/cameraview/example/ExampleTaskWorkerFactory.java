/*
 * Gives DecodeManager a new example worker for each DecodeTask it creates.
 */
package uk.co.fenlafen.android.common.ui.cameraview.example;

import uk.co.fenlafen.android.common.ui.cameraview.TaskWorkerFactory;

public class ExampleTaskWorkerFactory implements TaskWorkerFactory<ExampleTaskWorker> {

    @Override
    public ExampleTaskWorker newWorker() {
        // Each task keeps its worker for life, so every call returns a separate instance.
        return new ExampleTaskWorker();
    }
}
