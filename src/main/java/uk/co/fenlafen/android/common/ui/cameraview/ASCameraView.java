package uk.co.fenlafen.android.common.ui.cameraview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.TextureView.SurfaceTextureListener;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

import uk.co.fenlafen.android.common.ui.cameraview.DecodeManager.DecodeState;
import uk.co.fenlafen.android.common.ui.cameraview.DecodeManager.TaskProgressListener;

/**
 * TextureView that shows a camera preview and can hand preview frames to a DecodeManager.
 */
public class ASCameraView extends TextureView implements SurfaceTextureListener, TaskProgressListener, PreviewCallback {
    
    public static String TAG = "ASCameraView";
    
    /** Image representation interface decode algorithms */
    public static class Frame {
        public byte[] buffer;
        public int width;
        public int height;
        public Frame(byte[] buffer, int width, int height){
            this.buffer = buffer;
            this.width = width;
            this.height = height;
        }
    }

    /** Interface allowing for custom camera preview size selection */
    public interface CameraPreviewChooser {
        /**
         * Allows an external class to choose a preferred camera preview size if needed. As
         * the content may need to vary based on the device orientation and the actual
         * use of the CameraView the sizes set here are not directly correlated to
         * height and width.
         * 
         * @param sizes
         *            that the camera exposes
         * @return the camera size that should be used by the camera
         */
        public Camera.Size getOptimalCameraSize(List<Size> sizes);
    }
    
    public interface CameraDecodeListener {
        /**
         * Called when the camera decode begins.
         */
        public void onDecodeStarted();

        /**
         * Called when the camera decode stops.
         */
        public void onDecodeStopped();
    }

    /** Required exceptions */
    public class NoCameraAvailableException extends Exception {
        public NoCameraAvailableException(String message){
            super(message);
        }
    }
    public class NoCameraFlashAvailableException extends Exception {
        public NoCameraFlashAvailableException(String message){
            super(message);
        }
    }

    /** List of internal state values that the view can be in */
    private static final int STARTED = 1;
    private static final int STOPPED = 0;
    /**
     * Static, so every instance of the view shares this one lock.
     */
    private static final Object mPreviewStateSyncObject = new Object();
    
    /** The listener to notify of any events related to the view*/
    private CameraViewListener mListener;
    /** The listener to notify of decode state events, if the class is used for decoding*/
    private CameraDecodeListener mDecodeListener;
    
    /** Allows changing the preview size selection behaviour from inside a class */
    protected CameraPreviewChooser mCameraPreviewChooser;

    /** Controlled externally using the enable/disable methods */
    protected boolean mEnabled;
    /** Controlled externally by the TextureView listener methods */
    private boolean mSurfaceExist;
    
    /** Current state of the component */
    private int mPreviewState = STOPPED;

    
    /** Original width of the preview frame */
    private int orgPreviewWidth;
    /** Original height of the preview frame */
    private int orgPreviewHeight;
    /** Current width of the surface */
    private int mSurfaceWidth;
    /** Current height of the surface */
    private int mSurfaceHeight;
    /** Single handler on its own thread for pausing/resuming camera when config or view state changes */
    private Handler mPreviewStateChangeHandler;    
    /** The one thread that every instance's handler runs on, so views made again leave no thread behind */
    private static HandlerThread sConfigChangeThread;
    /** Watches the device orientation while the view is attached */
    private OrientationEventListener mOrientationListener;

    /** Texture to use for preview frame buffer during init */
    SurfaceTexture mSurfaceTexture;

    /**
     * Called when a camera frame is delivered. Hands the frame data to the
     * DecodeManager for decoding.
     */
    public void onPreviewFrame(byte[] frame, Camera c) {
        // Holding the lock keeps setDecodeManager from swapping the manager while a frame is being
        // handed over. The buffer comes back through decodeStateChange.
        synchronized (mDecodeManagerSyncObject) {
            if(mDecodeManager != null) {
                if (frame != null) {
                    mDecodeManager.startDecode(frame, orgPreviewWidth, orgPreviewHeight, this);
                }
            }else{
                Log.e(TAG, "Frame being delivered to ASCameraView but no DecodeManager available.");
            }
        }
    }
    
    /**Proxy class used to hold a reference to the camera object currently linked to the view*/
    private class CameraHolder {
        private Camera mCamera;
        private int mCameraId = -1;
        
        public Camera getCamera(){
            return mCamera;
        }
        
        public int getCameraId(){
            return mCameraId;
        }
        
        public void setCameraAndId(Camera c, int id){
            mCamera = c;
            mCameraId = id;
        }
        
        /**
         * An id of -1 is the "no camera open" marker that switchCamera checks.
         */
        public void unsetCameraAndId(){
            if(mCamera != null){
                mCamera.release();
            }
            mCamera = null;
            mCameraId = -1;
        }
    }
    
    /** Holds a reference to the internal preview camera*/ 
    private CameraHolder cameraHolder = new CameraHolder();

  /** Pointer to the DecodeManager object controlling the decode operation*/
  private DecodeManager mDecodeManager;
  
  /**Tells the view to stop decoding if a successful decode happen*/
  private boolean mStopOnSuccess;
  
  private boolean isDecodingEnabled = false;
  
  private final Object mDecodeManagerSyncObject = new Object();

  /**List of preloaded callback buffers so they aren't reallocated*/
  private byte[][] mByteArrays;
  
  private static final int CAMERA_TYPE_ANY = 1; 
  private static final int CAMERA_TYPE_BACK = 2;
  private static final int CAMERA_TYPE_FRONT = 4;
  
	public static enum PreferredCameraType {ANY, BACK, FRONT, BACK_STRICT, FRONT_STRICT};
	
	private PreferredCameraType mPreferredType;
	
	private int mDecodeState = STOPPED;

	/**
	 * Initializes the view via WYSIWYG method.
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
    public ASCameraView(Context context, AttributeSet attrs, int defStyle){
    	super(context, attrs, defStyle);
    	attrInit(context, attrs);
    }    
    
	/**
	 * Initializes the view via XML method.
	 * @param context
	 * @param attrs
	 */
    public ASCameraView(Context context, AttributeSet attrs){
    	super(context, attrs);
    	attrInit(context, attrs);
    }    
	
	/**
	 * Initializes the view via code method.
	 * @param context
	 * @param cameraType
	 */
	public ASCameraView(Context context, PreferredCameraType cameraType){
		super(context);
	  
	  	mPreferredType = cameraType;
	  
	  	commonInit(context);
	}
	
	/**
	 * Extracts attributes from the XML config and sets them.
	 * @param Context context
	 * @param AttributeSet attrs
	 * */
	private void attrInit(Context context, AttributeSet attrs){
		int count = attrs.getAttributeCount();
		Log.d(TAG, "Attr count: " + count);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ASCameraView);
		int type = CAMERA_TYPE_ANY;
		if(a != null){
			type = a.getInt(R.styleable.ASCameraView_ascamera_camera_type, CAMERA_TYPE_ANY);
			a.recycle();
		}
		
		// The XML value is a set of bit flags. BACK alone (2) is strict, BACK|ANY (3) is
		// non-strict, and FRONT|BACK (6) is treated as ANY.
		switch (type) {
			case CAMERA_TYPE_ANY:
				mPreferredType = PreferredCameraType.ANY;
				break;
			case CAMERA_TYPE_BACK:
				mPreferredType = PreferredCameraType.BACK_STRICT;
				break;
			case CAMERA_TYPE_BACK | CAMERA_TYPE_ANY:
				mPreferredType = PreferredCameraType.BACK;
				break;				
			case CAMERA_TYPE_FRONT:
				mPreferredType = PreferredCameraType.FRONT_STRICT;
				break;
			case CAMERA_TYPE_FRONT | CAMERA_TYPE_ANY:
				mPreferredType = PreferredCameraType.FRONT;
				break;								
			case CAMERA_TYPE_FRONT | CAMERA_TYPE_BACK:
				mPreferredType = PreferredCameraType.ANY;
				break;
			default:
				// Leave the setting unchanged
				break;
		}
        
        commonInit(context);
	}
  
	/**
	 * Common initialization for all initializing methods
	 * @param context
	 */
    private void commonInit(Context context){
        //Launch a thread with a handler to allow any calls to modify the camera in their own thread
        synchronized (ASCameraView.class) {
            if (sConfigChangeThread == null) {
                sConfigChangeThread = new HandlerThread("ASCameraView config change handling thread");
                sConfigChangeThread.start();
            }
        }
        
        // In the layout editor no handler, surface listener or orientation listener is set up. The
        // HandlerThread is started in both cases.
        if (!isInEditMode()) {
            mPreviewStateChangeHandler = new Handler(sConfigChangeThread.getLooper()) {
                // Handler.post delivers a Runnable through the message callback and does not reach
                // handleMessage. This path only runs Runnables sent as msg.obj.
                public void handleMessage(Message msg){
                    if(msg.obj != null){
                        ((Runnable)msg.obj).run();
                    }
                }
            };
        
            //Register the surface listener
            setSurfaceTextureListener(this);
            
            //Detect if orientation has changed via a listener
            if (!isInEditMode()) {
                mOrientationListener = new OrientationEventListener(context){
                    public void onOrientationChanged(int orientation) {
                        // The sensor fires often. Work is done only when the display rotation
                        // value has changed.
                        if(hasOrientationChanged()){
                            Runnable r = new Runnable() {
                                
                                @Override
                                public void run() {
                                    synchronized (mPreviewStateSyncObject) {
                                        // Fix the display orientation
                                        setCameraDisplayOrientation();
                                        updateTextureMatrix();                    
                                    }
                                }
                            };
                            
                            // Every state change runs on the one handler thread. Calls already on
                            // that thread run inline so they are not queued behind themselves.
                            if(Thread.currentThread() == mPreviewStateChangeHandler.getLooper().getThread()){
                                r.run();
                            }else{
                                mPreviewStateChangeHandler.post(r);
                            }
                        }
                    }
                };
                mOrientationListener.enable();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mOrientationListener != null) {
            mOrientationListener.enable();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The sensor listener would otherwise keep the view, and its activity, alive.
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        super.onDetachedFromWindow();
    }
    
    /**
     * Allows for the config of the object to use an external DecodeManager to process the frames
     * of video and allows a flag to be set so the camera stops when a successful decode occurs.
     * @param DecodeManager decodeManager
     * @param boolean stopOnSuccess
     */
    public void setDecodeManager(DecodeManager decodeManager, boolean stopOnSuccess){
        // The stop is requested before the swap. Off the handler thread it is only queued, while
        // the swap below happens at once.
        stopDecoding();
        synchronized (mDecodeManagerSyncObject) {
            mDecodeManager = decodeManager;
            mDecodeManager.mStopOnSuccess = stopOnSuccess;
            mStopOnSuccess = stopOnSuccess;
        }
    }

	@Override
	public void decodeStateChange(DecodeTask decodeTask, DecodeState decodeState) {
		
		// Read these now because the runnable below may run later on the handler thread. The
		// buffer must go back to the camera through addCallbackBuffer, or the pool drains and
		// frames stop arriving.
		final byte [] frameBuffer = decodeTask.getFrameBuffer();
		final boolean wasSuccessful = decodeTask.wasSuccessful();
		
		if(decodeState == DecodeState.COMPLETE){

            // Make sure any callback buffers are returned to the camera after a decode
            // has been completed
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    synchronized (mPreviewStateSyncObject) {
                        // If the camera has been closed meanwhile, the buffer is simply not
                        // returned. A newly opened camera gets the whole pool again when decoding
                        // starts.
                        if (cameraHolder.getCamera() != null) {
                            cameraHolder.getCamera().addCallbackBuffer(frameBuffer);
                        }
                    }
                    
                    synchronized (mDecodeManagerSyncObject) {
                        if(wasSuccessful){
                            if (mStopOnSuccess) {
                                // Only stop while decoding is still on, so several tasks that
                                // succeed in parallel request one stop, not one each.
                                if(isDecodingEnabled){
                                    stopDecoding();
                                }
                            }
                        }
                    }
                }
            };
            
            if(Thread.currentThread() == mPreviewStateChangeHandler.getLooper().getThread()){
                r.run();
            }else{
                mPreviewStateChangeHandler.post(r);
            }            
		}
	}
	
	public void startDecoding() {
	    Log.v(TAG, "Start decoding");
	    // Without a DecodeManager this call does nothing.
	    if(mDecodeManager != null){
    	    Runnable r = new Runnable() {
    	        @Override
    	        public void run() {
    	            synchronized (mPreviewStateSyncObject) {
                        isDecodingEnabled = true;
                        checkDecodingState();
                    }
    	        }
    	    };

    	    if(Thread.currentThread() == mPreviewStateChangeHandler.getLooper().getThread()){
    	        r.run();
    	    }else{
    	        mPreviewStateChangeHandler.post(r);
    	    }
	    }
	}

	public void stopDecoding() {
	    Log.v(TAG, "Stop decoding");

	    // Put the stop on the preview state handling thread
	    Runnable r = new Runnable() {
            @Override
            public void run() {
                synchronized (mPreviewStateSyncObject) {
                    isDecodingEnabled = false;
                    checkDecodingState();                    
                }
            }
        };
	    
	    if(Thread.currentThread() == mPreviewStateChangeHandler.getLooper().getThread()){
            r.run();
        }else{
            mPreviewStateChangeHandler.post(r);
        }
	}
	
    private void checkDecodingState(){
        int targetState = STOPPED;
        
        // Decoding is STARTED only while it is enabled and a camera is open. The check runs again
        // whenever the camera opens or closes, so decoding follows the camera.
        if (isDecodingEnabled && cameraHolder.getCamera() != null) {
            targetState = STARTED;
        }
        
        // Exit the old state before entering the new one. A repeated call with no change does
        // nothing.
        if (targetState != mDecodeState) {
            processExitDecodeState(mDecodeState);
            mDecodeState = targetState;
            processEnterDecodeState(mDecodeState);
        }
    }

    private void processEnterDecodeState(int nextState){
        Context c = getContext();
        Handler uiThreadHandler = null;

        if (c != null) {
            // Listeners are called through the main looper, never inline on the handler thread.
            uiThreadHandler = new Handler(c.getMainLooper());
        }

        switch (nextState) {
            case STOPPED:
                onEnterDecodeStoppedState();
                if (uiThreadHandler != null && mDecodeListener != null) {
                    // Notify the listener in the UI thread after it has been made
                    // available
                    Runnable runNotifyDecodeStopped = new Runnable() {
                        @Override
                        public void run() {
                            if (mDecodeListener != null) {
                                mDecodeListener.onDecodeStopped();
                            }
                        }
                    };
                    uiThreadHandler.post(runNotifyDecodeStopped);
                }
                break;
            case STARTED:
                onEnterDecodeStartedState();
                if (uiThreadHandler != null && mDecodeListener != null) {
                    // Notify the listener in the UI thread after it has been made
                    // available
                    Runnable runNotifyDecodeStarted = new Runnable() {
                        @Override
                        public void run() {
                            if (mDecodeListener != null) {
                                mDecodeListener.onDecodeStarted();
                            }
                        }
                    };
                    uiThreadHandler.post(runNotifyDecodeStarted);
                }
                break;
        }
    }

    private void processExitDecodeState(int exitState){
        switch (exitState) {
            case STOPPED:
                onExitDecodeStoppedState();
                break;
            case STARTED:
                onExitDecodeStartedState();
                break;
        }
    }

    private void onEnterDecodeStartedState(){
        Log.v(TAG, "Entering decode started");
        // Size one NV21 callback buffer, with each row padded to a multiple of 16 bytes and the
        // chroma rows padded the same way. For 640x480: width 640, y_size 307200, uv_width 320,
        // uv_size 76800, bufsize 460800, which is 1.5 bytes per pixel. For 1000 wide, rows pad to
        // 1008 and chroma rows to 512.
        int width = (int) Math.ceil((double) orgPreviewWidth / 16) * 16;
        int y_size = width * orgPreviewHeight;

        // width is already a multiple of 16, so width / 2 is exact before the double cast. The
        // chroma row is padded to 16 again on its own.
        int uv_width = (int) Math.ceil((double) (width / 2) / 16) * 16;
        int uv_size = orgPreviewHeight * uv_width / 2;

        int bufsize = y_size + uv_size * 2;

        // The buffers are kept for the life of the view and made again only when a start needs
        // larger ones, as after opening a camera with a larger preview.
        if(mByteArrays == null || mByteArrays[0].length < bufsize){
            // One buffer per core, so at most NUMBER_OF_CORES frames can be out with the
            // DecodeManager at once. The camera only delivers a frame while one of these buffers
            // has been handed back.
            mByteArrays = new byte[DecodeManager.NUMBER_OF_CORES][];
            for(int i=0; i < DecodeManager.NUMBER_OF_CORES; i++){
                mByteArrays[i] = new byte[bufsize];
            }
        }
        
        for(byte[] b : mByteArrays){
            cameraHolder.getCamera().addCallbackBuffer(b);
        }
        
        // Frames now arrive only in the buffers queued above.
        cameraHolder.getCamera().setPreviewCallbackWithBuffer(this);

        Log.v(TAG, "Entering decode finished - buffers assigned");
    }

    private void onExitDecodeStartedState(){
        // Frame callbacks are stopped before pending decodes are cancelled, so no new frame is
        // queued after the cancel.
        if(cameraHolder.getCamera() != null){
            cameraHolder.getCamera().setPreviewCallbackWithBuffer(null);
            cameraHolder.getCamera().setPreviewCallback(null);
        }
        
        if (mDecodeManager != null) {
            mDecodeManager.cancelAll();
        }
    }
    
    private void onEnterDecodeStoppedState(){
        
    }
    
    private void onExitDecodeStoppedState(){
        
    }
    
    /**
     * Handler for surfaces of the TextureView component being created.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface,
            int width, int height) {
        Log.d(TAG, "onSurfaceTextureAvailable event");
        
        this.mSurfaceWidth = width;
        this.mSurfaceHeight = height;
        // Stored on the calling thread right away. The state change itself runs later on the
        // handler thread.
        mSurfaceTexture = surface;
        
        mPreviewStateChangeHandler.post(new Runnable() {
            
            @Override
            public void run() {
                synchronized (mPreviewStateSyncObject) {
                    // We need to have a toggle in place for this event as it seems
                    // to be fired twice when the camera view is first created and
                    // once it has been removed from the screen. However each of these
                    // must be followed by at least one off/on so we just need to make sure
                    // no two onSurfaceTextureAvailables happen without an
                    // onSurfaceTextureDestroyed between them.
                    if (!mSurfaceExist) {
                        mSurfaceExist = true;
                        checkCurrentState();
                    } else {
                        // Force the camera to reset if mSurfaceExist is true as a new
                        // onSurfaceTextureAvailable should only ever have
                        // been sent on the creation or resumption of the activity that
                        // holds the view. In addition the STOPPED state is a no-op on
                        // entry so it is safe to force it multiple times.
                        mSurfaceExist = false;
                        // Forces the STARTED exit and entry so the camera is reopened on the new
                        // surface.
                        checkCurrentState();
                        mSurfaceExist = true;
                        checkCurrentState();
                    }
                }
            }
        });
    }

    /**
     * Handler for surfaces of the TextureView component being updated.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
            int height) {
    	Log.v(TAG, " onSurfaceTextureSizeChanged event");
    	this.mSurfaceWidth = width;
        this.mSurfaceHeight = height;
        // Uses the same lock as initializeCamera, so the matrix is not rebuilt while a camera is
        // being opened.
        synchronized (this) {
        	updateTextureMatrix();
		}
    }

    /**
     * Handler for surfaces of the TextureView component being shutdown.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface){
        Log.v(TAG, "onSurfaceTextureDestroyed event");
        mSurfaceTexture = null;
        // The posted runnable closes the camera before releasing the surface.
        mPreviewStateChangeHandler.post(new Runnable() {
            
            @Override
            public void run() {
                synchronized (mPreviewStateSyncObject) {
                    mSurfaceExist = false;
                    checkCurrentState();
                }
                surface.release();
            }
        });
        // Returning false leaves releasing the SurfaceTexture to the runnable above, after the
        // camera has let go of it.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
  
    /**
     * Changes the internal state to mark that the view should be enabled, allowing the camera to initialize, call enableView on the listener, etc.
     */
  public void enableView() {
  	Runnable r = new Runnable() {
          
          @Override
          public void run(){
      	synchronized (mPreviewStateSyncObject) {
      		mEnabled = true;
    	  checkCurrentState();
      	}
          }
      };
      
      if(Thread.currentThread() == mPreviewStateChangeHandler.getLooper().getThread()){
      	r.run();
      }else{
          mPreviewStateChangeHandler.post(r);
      }
  }
  
  /**
   * Changes the internal state to mark that the view should wind down, shutdown the camera, etc.
   */
  public void disableView() {
      Runnable r = new Runnable() {
          
          @Override
          public void run(){
      	synchronized (mPreviewStateSyncObject) {
		  mEnabled = false;  
    	  checkCurrentState();
      	}
          }
      };
      
      if(Thread.currentThread() == mPreviewStateChangeHandler.getLooper().getThread()){
          r.run();
      }else{
          mPreviewStateChangeHandler.post(r);
      }
  }
  
  /**
   * Fits the internal state of the object to that required by the enter/exit functions
   * between STOPPED and STARTED states.
   */
  private void checkCurrentState() {
      int targetState = STOPPED;
      
      // Visibility is only sampled when this check runs.
      if (mEnabled && mSurfaceExist && getVisibility() == VISIBLE) {
          targetState = STARTED;
      } else {
          targetState = STOPPED;
      }
      
      // STOPPED to STARTED opens the camera. STARTED to STOPPED closes it.
      if (targetState != mPreviewState) {
          processExitState(mPreviewState);
          mPreviewState = targetState;
          processEnterState(mPreviewState);
      }
  }

  /**
   * Handles the enter/exit functions between STOPPED and STARTED states.
   * @param state
   */
  private void processEnterState(int state){
      Context c = getContext();
      Handler uiThreadHandler = null;
      
      if(c != null) {
          uiThreadHandler = new Handler(c.getMainLooper());
      }
      
      switch (state) {
          case(STOPPED):
              onEnterStoppedState();
              if (uiThreadHandler != null && mListener != null) {
                  // Notify the listener in the UI thread after it has been made
                  // available
                  Runnable runNotifyCameraViewStopped = new Runnable() {
                      @Override
                      public void run() {
                          if (mListener != null) {
                              mListener.onCameraViewStopped();
                          }
                      }
                  };
                  uiThreadHandler.post(runNotifyCameraViewStopped);          
              }
              break;
          case(STARTED):
              onEnterStartedState();
              if (uiThreadHandler != null && mListener != null) {
                  // Notify the listener in the UI thread after it has been made
                  // available
                  Runnable runNotifyCameraViewStarted = new Runnable(){
                      @Override
                      public void run() {
                          if (mListener != null) {
                              mListener.onCameraViewStarted(orgPreviewWidth, orgPreviewHeight);
                          }
                      }
                  };                  
                  uiThreadHandler.post(runNotifyCameraViewStarted);            
              }
              break;
      }
  }
  
  /**
   * Handles the enter/exit functions between STOPPED and STARTED states.
   * @param state
   */
  private void processExitState(int state){
      switch (state) {
          case(STOPPED):
              onExitStoppedState();
              break;
          case(STARTED):
              onExitStartedState();
              break;          
      }
  }
  
  private void onEnterStoppedState(){
      
  }
  
  private void onExitStoppedState(){
      
  }
  
  private void onEnterStartedState(){
      Log.v(TAG, "About to open camera");
      // If opening fails, mPreviewState still reads STARTED. A later disable runs the exit path,
      // which handles a missing camera.
      if (!connectCamera()) {
          Context c = getContext();
          if (c != null) {
                AlertDialog ad = new AlertDialog.Builder(c).create();
                ad.setCancelable(false); // This blocks the 'BACK' button
                ad.setMessage("It seems that your device does not support camera (or it is locked). Application will be closed.");
                ad.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((Activity) getContext()).finish();
                    }
                });
                ad.show();
            }else{
                Log.e(TAG, "Camera could not be opened and no context available to post dialog!");
            }
      }else{
          Log.v(TAG, "Opened camera");
          checkDecodingState();          
      }
  }
  
  private void onExitStartedState(){
      // The camera is closed first, so the check below sees no camera and leaves the decode
      // STARTED state.
      disconnectCamera();
      // Decode state will be stopped during exit of the started state as it
      // cannot be present if it is not started

      checkDecodingState();

  }
//-------------- switch camera code-----------------------------------------  

  /**
   * Checks if a camera facing the back of the device is available
   * @return
   */
  public boolean isBackCameraAvailable(){
	  return (this.getCameraIdForDirectionAboveId(CameraInfo.CAMERA_FACING_BACK, 0) > -1);
  }
  
  /**
   * Checks if a camera facing the front of the device is available
   * @return
   */
  public boolean isFrontCameraAvailable(){
	  return (this.getCameraIdForDirectionAboveId(CameraInfo.CAMERA_FACING_FRONT, 0) > -1);
  }
  
  /**
   * Gets a camera ID for the first device camera facing the required direction whose id
   * is at or above the minimumId value passed in. This is intended to make searching for a first/next
   * camera more efficient and manageable.
   * @param desiredDirection	CameraInfo.CAMERA_FACING_BACK|FRONT as required
   * @param minimumId			the lowest camera id to consider
   * @return 	-1 if no camera 
   * 			0-(Camera.getNumberOfCameras() -1) if there is a matching camera
   */
  public int getCameraIdForDirectionAboveId(int desiredDirection, int minimumId){
	  
	  int localCameraIndex = -1;
	  
	  CameraInfo cameraInfo = new CameraInfo();
	  
	  for (int camIdx = minimumId; camIdx < Camera.getNumberOfCameras(); camIdx++) {
		  Camera.getCameraInfo(camIdx, cameraInfo);
		  if (cameraInfo.facing == desiredDirection) {
			  localCameraIndex = camIdx;
			  break;
		  }
	  }
	  
	  return localCameraIndex;
  }
  
  /**
   * Gets a camera ID for the first device camera matching the preferred camera type whose id
   * is at or above the minimumId value passed in. Non-strict types fall back to any camera.
   * @param preferred 	the preferred camera type
   * @param minimumId			the lowest camera id to consider
   * @return 	-1 if no camera 
   * 			0-(Camera.getNumberOfCameras() -1) if there is a matching camera
   */
  public int getCameraIdForPreferredTypeAboveId(PreferredCameraType preferred, int minimumId){
	  Log.d(TAG, "Getting preferred camera id for type: " + preferred);
	  int localCameraIndex = -1;
	  
	  switch (preferred) {
		case BACK:
		case BACK_STRICT:
			localCameraIndex = getCameraIdForDirectionAboveId(CameraInfo.CAMERA_FACING_BACK, minimumId);
			break;
		case FRONT:
		case FRONT_STRICT:
			localCameraIndex = getCameraIdForDirectionAboveId(CameraInfo.CAMERA_FACING_FRONT, minimumId);
			break;
		default:
			break;
	  }
	  
	  // Strict types stop at -1. Non-strict ones fall back to minimumId itself if such a camera
	  // exists, whatever way it faces. For example, with 2 cameras and minimumId 1, the result is
	  // 1.
	  if (localCameraIndex == -1) {
		  switch (preferred) {
			case BACK:
			case FRONT:
			case ANY:
				if (Camera.getNumberOfCameras() > minimumId) {
					localCameraIndex = minimumId;
				}
				break;
			default:
				break;
		  }
	  }
	  
	  Log.d(TAG, "Preferred camera id: " + localCameraIndex);
	  return localCameraIndex;
  }
  
  /**
   * Toggles use of front camera for back then handles changing the preview surface
   * @throws NoCameraAvailableException 
   */
  public void switchCamera() throws NoCameraAvailableException{
	  
	  PreferredCameraType newCameraType = PreferredCameraType.ANY;
	  
	  // With no camera open, the switch is worked out from the configured preference. ANY stays
	  // ANY.
	  if (cameraHolder.getCameraId() == -1) {
		  switch (mPreferredType) {
			case BACK:
				newCameraType = PreferredCameraType.FRONT;
				break;
			case BACK_STRICT:
				newCameraType = PreferredCameraType.FRONT_STRICT;
				break;
			case FRONT:
				newCameraType = PreferredCameraType.BACK;
				break;
			case FRONT_STRICT:
				newCameraType = PreferredCameraType.BACK_STRICT;
				break;
			default:
				break;
			}
	  } else {
		  // With a camera open, its real facing decides, and the switch goes to the strict
		  // opposite direction.
		  CameraInfo camInfo = new CameraInfo();
		  Camera.getCameraInfo(cameraHolder.getCameraId(), camInfo);
		  switch (camInfo.facing) {
			case Camera.CameraInfo.CAMERA_FACING_BACK:
				newCameraType = PreferredCameraType.FRONT_STRICT;
				break;
			case Camera.CameraInfo.CAMERA_FACING_FRONT:
				newCameraType = PreferredCameraType.BACK_STRICT;
				break;
			default:
				break;
		}
	  }
	  
	  // If the switched camera type does not exist 
	  // then throw a NoCameraAvailable exception
	  int newCameraID = getCameraIdForPreferredTypeAboveId(newCameraType, 0);
	  
	  
	  if(newCameraID < 0){
		  throw new NoCameraAvailableException("Could not find camera of type: "+newCameraType + " during switchCamera()");
	  }
	  
	  mPreferredType = newCameraType;
	  
	  // Both calls post to the same handler thread in order. The camera is closed and then
	  // reopened with the new preference.
	  disableView();
	  enableView();
  }
  
  /**
   * Toggles the current torch state
   * @throws NoCameraFlashAvailableException
   */
  public void toggleFlash() throws NoCameraFlashAvailableException {
	  setFlash(!mFlashOn);
  }
  
  /**
   * Sets the torch to on or off depending on the parameters
   * @param newFlashState
   * @throws NoCameraFlashAvailableException
   */
  public synchronized void setFlash(boolean newFlashState) throws NoCameraFlashAvailableException {
      // With no camera open this does nothing and throws nothing. It throws only when a camera is
      // open without torch support. The lock keeps the camera from being closed meanwhile.
      if (cameraHolder.getCamera() != null) {
        if (mFlashSupported) {
            if (newFlashState != mFlashOn) {
                synchronized (this) {
	                Camera.Parameters params = cameraHolder.getCamera().getParameters();
	                if(newFlashState){
	                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);	                    
	                }else{
	                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	                }
	                mFlashOn = newFlashState;
	                cameraHolder.getCamera().setParameters(params);
                }
            }
        }else{
            throw new NoCameraFlashAvailableException("Camera is initialized but no flash is available. Use isFlashSupported() to avoid this error");
        }
      }
  }
  
  /**
   * Whether the current camera supports a torch mode of flash
   */
  private boolean mFlashSupported = false;
  
  /**
   * Checks if the current camera supports a torch mode of flash or not
   * @return
   */
  public boolean isFlashSupported(){
      return mFlashSupported;
  }
  
  /**
   * Requested torch state.
   */
  private boolean mFlashOn = false;
  
  /**
   * Reports the current state of the camera's flash settings. If the camera does not support flash then false will be returned
   * @return true if flash is actually engaged right now
   */
  public boolean getFlash() {
      return mFlashSupported && mFlashOn;
  }
  
  /**
   * Try to open the required camera and return true if it was successful otherwise return false
   */
  protected boolean initializeCamera() {
      Log.d(TAG, "initializeCamera");
      boolean result = true;
          
      synchronized (this) {
          // Releases any camera still held before another is opened, and clears the id to -1.
          cameraHolder.unsetCameraAndId();
          mFlashSupported = false;
          
          int localCameraIndex = -1;
          
          boolean connected = false;
          
          // localCameraIndex starts at -1, so the first search begins at id 0. Each retry starts
          // one past the id that just failed, so a camera that throws on open is not tried again.
          while(!connected){
              localCameraIndex = getCameraIdForPreferredTypeAboveId(mPreferredType, localCameraIndex+1);
              if(localCameraIndex < 0){
                  // Nothing found - kick out
                  break;
              }

              Log.d(TAG, "Trying to open camera #" + localCameraIndex);
              try {
                  // Camera.open throws RuntimeException when the camera is in use or cannot be
                  // opened. The loop then moves on to the next candidate id.
                  Camera camera = Camera.open(localCameraIndex);
                  cameraHolder.setCameraAndId(camera, localCameraIndex);
                  connected = true;
              } catch (RuntimeException e) {
                  Log.e(TAG, "Camera #" + localCameraIndex + "failed to open: " + e.getLocalizedMessage());
              }
          }          
          
          // A non-strict preference that found nothing is widened to ANY for good and tried once
          // more. ANY falls to the default branch, so the recursion stops there. The lock on this
          // is re-entrant.
          if (!connected) {
              switch (mPreferredType) {
                  case BACK:
                  case FRONT:
                      mPreferredType = PreferredCameraType.ANY;
                      result = initializeCamera();
                      break;
                  default:
                      result = false;
                      break;
              }
              
          } else {

              if (cameraHolder.getCamera() == null) {
                  result = false;
              } else {

                  try {
                      Camera camera = cameraHolder.getCamera();
                      Camera.Parameters params = camera.getParameters();
                      List<String> flashModes = params.getSupportedFlashModes();
    
                      if (flashModes != null) {
                          mFlashSupported = flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
                      } else {
                          // If flashModes is null then certainly it isn't supported, no
                          // need to throw exception on a getter
                          mFlashSupported = false;
                      }
    
                      // A torch request survives reopening only if the new camera supports torch
                      // mode.
                      mFlashOn = mFlashOn && mFlashSupported;
                      if (mFlashOn) {
                          params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                      }
    
                      Log.d(TAG, "getSupportedPreviewSizes()");
                      List<Size> sizes = params.getSupportedPreviewSizes();
    
                      if (sizes != null) {
                          Size frameSize = getOptimalCameraSize(sizes);
    
                          // The buffer size computed when decoding starts assumes this NV21
                          // layout.
                          params.setPreviewFormat(ImageFormat.NV21);
    
                          Log.d(TAG, "Set preview size to " + frameSize.width + "x" + frameSize.height);
                          params.setPreviewSize(frameSize.width, frameSize.height);
    
                          List<String> focusModes = params.getSupportedFocusModes();
                          if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                              params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                          }
    
                          // Set the camera preview to the last (fastest) frame rate
                          // range reported by this device
                          List<int[]> l = params.getSupportedPreviewFpsRange();
                          if (l != null) {
                              int[] fastestFPS = l.get(l.size() - 1);
                              Log.d(TAG, "Setting fps to: " + fastestFPS[1] + " over " + fastestFPS[0]);
                              params.setPreviewFpsRange(fastestFPS[0], fastestFPS[1]);
                          }
    
                          // The camera may not take every requested value. The preview size is
                          // read back, and orgPreviewWidth/Height feed the buffer size, the
                          // texture matrix and onCameraViewStarted.
                          camera.setParameters(params);
    
                          /* Read back the preview size the camera accepted */
                          params = camera.getParameters();
                          Camera.Size s = params.getPreviewSize();
    
                          // If no size is reported, the previous dimensions are kept.
                          if (s != null) {
                              orgPreviewWidth = s.width;
                              orgPreviewHeight = s.height;
                          }
    
                          // Orientation and matrix depend on the preview size just set, so they
                          // come after it and before the preview starts.
                          setCameraDisplayOrientation();
                          updateTextureMatrix();
    
                          camera.setPreviewTexture(mSurfaceTexture);
                          Log.d(TAG, "startPreview");
                          camera.startPreview();                        
                      } else {
                          result = false;
                      }
                  } catch (IOException ioe) {
                      // setPreviewTexture declares IOException.
                      result = false;
                      ioe.printStackTrace();
                  }
              }
          }
          return result;
      }
  }

  /**
   * Called by the state machine when the required action is to open the camera. This calls
   * the initializeCamera() method.
   * @return boolean stating if the operation was successful or not
   */
  protected boolean connectCamera(){
      Log.d(TAG, "Connecting to camera");
      return initializeCamera();
  }
  
  /**
   * Called by the state machine when the required action is to close the camera.
   */
  protected void disconnectCamera() {
      Log.d(TAG, "Disconnecting from camera");
      synchronized (this) {
          // Callbacks are cleared after stopping the preview and before releasing, so no frame is
          // delivered into a released camera.
          if (cameraHolder.getCamera() != null) {
              cameraHolder.getCamera().stopPreview();
              cameraHolder.getCamera().setPreviewCallbackWithBuffer(null);
              cameraHolder.getCamera().setPreviewCallback(null);
              cameraHolder.getCamera().release();
          }
          cameraHolder.unsetCameraAndId();
      }
  }
  
  /**
   * Sets the transform matrix for the texture view so it can be scaled or
   * stretched to maintain aspect ratio for the resolution requested.
   */
  private void updateTextureMatrix(){
      Camera c = cameraHolder.getCamera();
      if(c != null){
          float width = mSurfaceWidth;
          float height = mSurfaceHeight;
          
          float preWidth;
          float preHeight;
          
          // When camera and screen disagree on orientation, compare against the preview turned on
          // its side so the ratios match what is drawn.
          if(areCameraAndPhoneAtDifferentOrientations()){
              // Invert camera height/width to avoid matrix being reversed
              preWidth = orgPreviewHeight;
              preHeight = orgPreviewWidth;
          }else{
              preWidth = orgPreviewWidth;
              preHeight = orgPreviewHeight;
          }
          
          float ratioSurface = width / height;
          float ratioPreview = preWidth/preHeight;
          
          float scaleX = 1.0f;
          float scaleY = 1.0f;
          // Scale up along the axis where the surface is relatively longer, so the preview fills
          // the view and is cropped rather than letterboxed. For a 1000x1000 surface and a
          // 1280x720 preview, ratioPreview is 1.778, so scaleX is 1.778 and scaleY is 1.
          if (ratioSurface>ratioPreview) {
              scaleY = ratioSurface / ratioPreview;
          } else {
              scaleX = ratioPreview / ratioSurface;
          }
          
          final Matrix matrix = new Matrix();
          matrix.setScale(scaleX, scaleY);
          
          scaleX = scaleX * width;
          scaleY = scaleY * height;
          
          // Negative offsets centre the overflow. In the example above, the scaled width is 1778
          // and dx = (1000 - 1778) / 2 = -389.
          float dx = (width - scaleX) / 2;
          float dy = (height - scaleY) / 2;
          
          matrix.postTranslate(dx, dy);
          
          Context c2 = getContext();
          Handler uiThreadHandler = null;
          
          if(c2 != null) {
              uiThreadHandler = new Handler(c2.getMainLooper());
          }
          Runnable r = new Runnable() {
              @Override
              public void run(){
                  ASCameraView.this.setTransform(matrix);
              }
          };
          
          // setTransform is applied on the UI thread. Without a context the matrix is computed but
          // not applied.
          if(uiThreadHandler != null){
              uiThreadHandler.post(r);
          }
          
          Log.d(TAG, "Updated texture matrix: " + matrix);
      }
  }

  /**
   * Last screen rotation seen by hasOrientationChanged
   */
  private int mLastKnownScreenRotation = -1;
  
  /**
   * Gets the current display rotation value
   * @return
   */
  protected int getScreenRotation() {
        int rotation = 0;
        
        Context c = getContext();
        
        if (c != null) {
            WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            rotation = display.getRotation();
        }else{
            Log.e(TAG, "WARNING: Screen rotation requested with no context available to the view!");
        }
        
        return rotation;
    }
  
  /**
   * Detects if the current screen hold value has changed from the last known value
   * @return true if the screen hold has changed, false if not
   */
  protected boolean hasOrientationChanged(){
      // The starting value of -1 makes the first call report a change.
      int oldRotation = mLastKnownScreenRotation;
      mLastKnownScreenRotation = getScreenRotation();
      return mLastKnownScreenRotation != oldRotation;
  }
  
  /**
   * Fixes the camera's preview so it matches the device screen orientation.
   */
  private void setCameraDisplayOrientation() {
      Camera c = cameraHolder.getCamera();
      if(c != null){
          // Reads facing and sensor orientation for the camera id currently held.
          CameraInfo info = new CameraInfo();
          Camera.getCameraInfo(cameraHolder.getCameraId(), info);
          int rotation = getScreenRotation();
          int degrees = 0;
          switch (rotation) {
              case Surface.ROTATION_0:
                  degrees = 0;
                  break;
              case Surface.ROTATION_90:
                  degrees = 90;
                  break;
              case Surface.ROTATION_180:
                  degrees = 180;
                  break;
              case Surface.ROTATION_270:
                  degrees = 270;
                  break;
          }
  
          int result;
          if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
              // Front camera: add the screen rotation, then negate because the preview is
              // mirrored. With orientation 270 and screen at 90: (270 + 90) % 360 = 0, then (360 -
              // 0) % 360 = 0.
              result = (info.orientation + degrees) % 360;
              result = (360 - result) % 360; // compensate the mirror
          } else { // back-facing
              // Back camera: subtract the screen rotation, adding 360 to keep the value
              // non-negative. With orientation 90 and screen at 270: (90 - 270 + 360) % 360 = 180.
              result = (info.orientation - degrees + 360) % 360;
          }
          cameraHolder.getCamera().setDisplayOrientation(result);
          
          // Also pass the rotation on to the camera parameters
          Camera.Parameters cp = cameraHolder.getCamera().getParameters();
          // setDisplayOrientation only turns the on-screen preview. The same angle is also set in
          // the parameters so captured pictures carry it.
          cp.setRotation(result);
          cameraHolder.getCamera().setParameters(cp);
          
          
      }
  }
  
  /**
   * Returns true if the camera resolution is perpendicular to the current screen rotation, false if not.
   * @return
   */
  public boolean areCameraAndPhoneAtDifferentOrientations(){

          CameraInfo info = new CameraInfo();
          Camera.getCameraInfo(cameraHolder.getCameraId(), info);
          int cameraRotation = info.orientation;
          boolean cameraIsPortrait = true;
          
          switch (cameraRotation) {
              case 0:
              case 180:
                  cameraIsPortrait = false;
                  break;
              case 90:
              case 270:
                  cameraIsPortrait = true;
                  break;
              default:
                  break;
          }
          
          int screenRotation = getScreenRotation(); 
          boolean screenIsPortrait = true;
  
          switch (screenRotation) {
              case Surface.ROTATION_0:
              case Surface.ROTATION_180:
                  screenIsPortrait = false;
                  break;
              case Surface.ROTATION_90:
              case Surface.ROTATION_270:
                  screenIsPortrait = true;
                  break;
              default:
                  break;
          }
          
          // True when exactly one of camera and screen counts as portrait. Both helpers read the
          // current camera id and screen rotation, so call this only after a camera is held.
          return screenIsPortrait != cameraIsPortrait;
  }
  
  /**
   * Obtains the closest camera size to the surface size that is available
   * or can be set by the camera itself.
   * @param sizes
   * @return
   */
  public Size getOptimalCameraSize(List<Size> sizes){
      Size s;
      if (mCameraPreviewChooser != null) {
          s = mCameraPreviewChooser.getOptimalCameraSize(sizes);
      } else {
          int width;
          int height;

          // Surface sides are swapped when orientations differ so the target is in the camera's
          // width/height frame.
          if (areCameraAndPhoneAtDifferentOrientations()) {
              height = ASCameraView.this.mSurfaceWidth;
              width = ASCameraView.this.mSurfaceHeight;
          } else {
              width = ASCameraView.this.mSurfaceWidth;
              height = ASCameraView.this.mSurfaceHeight;
          }
          s = getOptimalCameraSize(sizes, width, height);
      }
      return s;
  }
  
  /**
   * Obtains the closest camera size to the surface size that is available
   * or can be set by the camera itself.
   * @param sizes
   * @return
   */
  public static Size getOptimalCameraSize(List<Size> sizes, int width, int height){
        // Takes the first entry as the starting best and removes it from the caller's list, so the
        // list shrinks by one. An empty list throws here.
        Size bestSize = sizes.get(0);
        sizes.remove(0);
        int heightdiff = bestSize.height - height;
        int widthdiff = bestSize.width - width;
        // Squared distance from the target size. For a 1920x1080 target, 1280x720 gives 640² +
        // 360² = 539200. The strict < below keeps the earlier of two equal sizes.
        float dist = heightdiff*heightdiff+widthdiff*widthdiff;
        float sqdist;
        float closest = dist;
        for (Size size : sizes) {
          heightdiff = size.height - height;
          widthdiff = size.width - width;
          sqdist = heightdiff*heightdiff+widthdiff*widthdiff;
          if (sqdist<closest) {
            closest = sqdist;
            bestSize = size;
          }
        }
        return bestSize;
    }
  
  /**
   * Sets the view's state listener
   * @param listener
   */
  public void setCameraViewListener(CameraViewListener listener) {
      this.mListener = listener;
  }
  
  /**
   * Sets the view's decode state listener
   * @param listener
   */
  public void setCameraDecodeListener(CameraDecodeListener listener){
      this.mDecodeListener = listener;
  }
  
  /**
   * Sets an interface to a class that can choose preview sizes based on a list of available sizes
   * @param preferred
   */
  public void setCameraPreviewChooser(CameraPreviewChooser preferred){
      this.mCameraPreviewChooser = preferred;
  }
}
