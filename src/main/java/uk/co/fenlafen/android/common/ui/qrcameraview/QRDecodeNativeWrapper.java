package uk.co.fenlafen.android.common.ui.qrcameraview;

import android.graphics.Bitmap;

import com.getkeepsafe.relinker.ReLinker;

class QRDecodeNativeWrapper {
    static {
        // Uses ASQRCameraView.mContext, so ASQRCameraView.init must run first.
        ReLinker.loadLibrary(ASQRCameraView.mContext, "kijilib");
        // Any value but 1 fails class initialisation, and later uses of this class then throw
        // NoClassDefFoundError.
        if (QRDecodeNativeWrapper.initialiseNative() != 1) {
            throw new ExceptionInInitializerError("Wrong kijilib library version found!");
        }
    }

    static void init() {
        // calling this triggers the static initialiser above, which does everything needed
    }

    static native void decodeYUV420SP(byte[] yuv, int width, int height, int bytesPerRow, Bitmap bitmap);

    static native byte[] attemptQRDecodeFromYUV420(byte[] yuv, int width, int height);

    static native void modifyBitmap(Bitmap input);

    /**
     * attempt to authenticate the library with a serial number and a context
     */
    static native int authenticateLibrary(String serialNumber, Object context);

    private static native int initialiseNative();
}
