package uk.co.fenlafen.android.common.ui.cameraview;

public final class R {
    public static final class attr {
        public static final int ascamera_camera_type=0x7f010001;
        public static final int ascamera_show_fps=0x7f010000;
        public static final int asqrcamera_serial_number=0x7f010002;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020038;
    }
    public static final class id {
        public static final int any=0x7f090000;
        public static final int back=0x7f090001;
        public static final int front=0x7f090002;
    }
    public static final class string {
        public static final int app_name=0x7f0a0008;
    }
    public static final class styleable {
        /** Attributes that can be used with a ASCameraView.
           @see #ASCameraView_ascamera_camera_type
           @see #ASCameraView_ascamera_show_fps
         */
        public static final int[] ASCameraView = {
            0x7f010000, 0x7f010001
        };
        /**
          <p>This symbol is the offset where the {@link R.attr#ascamera_camera_type}
          attribute's value can be found in the {@link #ASCameraView} array.
*/
        public static final int ASCameraView_ascamera_camera_type = 1;
        /**
          <p>This symbol is the offset where the {@link R.attr#ascamera_show_fps}
          attribute's value can be found in the {@link #ASCameraView} array.
*/
        public static final int ASCameraView_ascamera_show_fps = 0;
        /** Attributes that can be used with a ASQRCameraView.
           @see #ASQRCameraView_asqrcamera_serial_number
         */
        public static final int[] ASQRCameraView = {
            0x7f010002
        };
        /**
          <p>This symbol is the offset where the {@link R.attr#asqrcamera_serial_number}
          attribute's value can be found in the {@link #ASQRCameraView} array.
*/
        public static final int ASQRCameraView_asqrcamera_serial_number = 0;
    };
}
