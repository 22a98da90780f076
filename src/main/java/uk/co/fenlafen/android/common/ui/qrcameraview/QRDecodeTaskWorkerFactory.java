/*
 * Gives the DecodeManager a new QRDecodeTaskWorker each time it asks for one.
 */
package uk.co.fenlafen.android.common.ui.qrcameraview;

import uk.co.fenlafen.android.common.ui.cameraview.TaskWorkerFactory;

class QRDecodeTaskWorkerFactory implements TaskWorkerFactory<QRDecodeTaskWorker> {

    @Override
    public QRDecodeTaskWorker newWorker() {
        return new QRDecodeTaskWorker();
    }
}
