package uk.co.fenlafen.android.common.ui.qrcameraview;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the vendor's native QR library "kijilib", which can't be had here: a Robolectric
 * shadow of QRDecodeNativeWrapper (declared in robolectric.properties) that replaces the library
 * load and the natives that the code calls. The library's licence check, authenticateLibrary,
 * always refuses, and the unlicensed library decodes nothing.
 */
@Implements(QRDecodeNativeWrapper.class)
public class ShadowQRDecodeNativeWrapper {

    private static final int NOT_LICENSED = 0;

    @Implementation
    protected static void __staticInitializer__() {
        // There is no native library to load.
    }

    @Implementation
    protected static int authenticateLibrary(String serialNumber, Object context) {
        return NOT_LICENSED;
    }

    @Implementation
    protected static byte[] attemptQRDecodeFromYUV420(byte[] yuv, int width, int height) {
        return null;
    }
}
