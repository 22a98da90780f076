package uk.co.fenlafen.android.common.ui.cameraview;

import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Task runnable that hands a frame buffer to a TaskWorker for decoding. Tasks are
 * recyclable and so do not have to be created/destroyed for every frame.
 */
public class DecodeTask<T extends TaskWorker> implements
        Runnable, TaskWorkerProgressHandler, TaskWorkerImageProvider {
    private static final String TAG = "DecodeTask";


    // The current thread for the task.
    Thread mCurrentThread;
    // Weak ref to the listener that receives status messages
    private WeakReference<DecodeManager.TaskProgressListener> mTaskProgressListenerWeakRef;
    private long mStartTime;
    private final T mTaskWorker;
    private byte[] mFrameBuffer;
    private int mWidth;
    private int mHeight;
    private boolean success;
    private boolean initialised = false;
    private final DecodeManager<T> mDecodeManager;

    /**
     * Shared by all tasks and only touched under timeSyncObject, as runs happen on several pool
     * threads.
     */
    private static int count = 0;
    private static long time = System.nanoTime();
    private static final Object timeSyncObject = new Object();


    protected DecodeTask(DecodeManager<T> decodeManager, T taskWorker) {
        this.mDecodeManager = decodeManager;
        this.mTaskWorker = taskWorker;
    }

    final void initializeDecodeTask(
            DecodeManager.TaskProgressListener progressListener,
            byte[] frameBuffer, int width, int height) {
        // Weak, so a pending task does not keep the listener alive; a null listener simply yields
        // null from get().
        mTaskProgressListenerWeakRef = new WeakReference<>(progressListener);
        mFrameBuffer = frameBuffer;
        mWidth = width;
        mHeight = height;
        mStartTime = System.nanoTime();
        success = false;
        // The flag is set last; run() refuses to start until initialisation has completed.
        mTaskWorker.initializeDecodeTask();
        initialised = true;
    }

    // Returns the progress watcher, if it exists.
    DecodeManager.TaskProgressListener getTaskProgressListener()
    {
        return mTaskProgressListenerWeakRef != null ?
                mTaskProgressListenerWeakRef.get() : null;
    }

    // Returns the current thread for the task, if any.
    @SuppressWarnings("unused")
    private Thread getCurrentThread() {
        // Same lock as setCurrentThread.
        synchronized(mDecodeManager) {
            return mCurrentThread;
        }
    }

    /*
     * Sets the Thread that runs the task.
     * <p>
     * The set is synchronized against the DecodeManager;
     * specifically, against a cancelAll() request coming from the manager.
     *
     * @param currentThread The current thread for this object.
     */
    private void setImageDecodeThread(Thread currentThread) {
        setCurrentThread(currentThread);
    }

    public byte[] getFrameBuffer() {
        return mFrameBuffer;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public long timeSinceStart() {
        return System.nanoTime() - mStartTime;
    }

    private enum DecodeState {
        DECODE_STATE_FAILED,
        DECODE_STATE_STARTED,
        DECODE_STATE_SUCCEEDED
    }

    /**
     * Failed and succeeded both map to COMPLETE; success tells them apart and is set before the
     * message is posted.
     */
    private void handleDecodeState(DecodeState state) {

        DecodeManager.DecodeState outState;
        switch (state) {
            case DECODE_STATE_SUCCEEDED:
                success = true;
                outState = DecodeManager.DecodeState.COMPLETE;
                break;
            case DECODE_STATE_FAILED:
                success = false;
                outState = DecodeManager.DecodeState.COMPLETE;
                break;
            default:
                outState = DecodeManager.DecodeState.STARTED;
                break;
        }
        mDecodeManager.handleState(this, outState);
    }

    public boolean wasSuccessful() {
        return success;
    }

    private void setCurrentThread(Thread thread) {
        synchronized(mDecodeManager) {
            mCurrentThread = thread;
            if (thread != null) {
                mDecodeManager.mRunningTasks.add(this);
            } else {
                mDecodeManager.mRunningTasks.remove(this);
            }
        }
    }

    public T getTaskWorker() {
        return mTaskWorker;
    }

    /*
     * Defines this object's task runnable. Defined as final to
     * prevent subclasses from accidentally overriding and breaking
     * processing.
     */
    @Override
    final public void run() {

        // If the task wasn't initialized, throw an exception
        if (!initialised) {
            throw new IllegalStateException("Attempting to run decode task without " +
                    "initializing.");
        }
        // Cleared so each initialisation allows exactly one run; a second run without
        // re-initialising throws.
        initialised = false;

        //Set the thread priority to lower than the UI.
        android.os.Process.setThreadPriority(
                android.os.Process.THREAD_PRIORITY_BACKGROUND);

        /*
         * Stores the current Thread in the the mCurrentThread field, so that
         * the DecodeManager can interrupt the Thread.
         */
        setImageDecodeThread(Thread.currentThread());

        // Also clears the flag. Returning here reports no state, so no COMPLETE is posted and the
        // task is not recycled.
        if (Thread.interrupted()) {
            setImageDecodeThread(null);
            return;
        }

        synchronized (timeSyncObject) {
            count++;
            // True only when count reaches 100. Example: 100 runs over 2,000,000,000 ns logs 100 *
            // 10^9 / 2 * 10^9 = 50 FPS.
            if (count / 100 > 0) {
                long now = System.nanoTime();
                double diff = now - time;
                Log.v(TAG, "Decoder FPS: " + (100.0 * 1000 * 1000 * 1000 / diff));
                time = now;
            }
            count = count % 100;
        }

        // Once the worker reports failed or completed, the main thread may recycle this task and
        // null the frame buffer, so the worker should not read the image provider after that call.
        mTaskWorker.runDecode(this, this);
        setImageDecodeThread(null);

        // Clears any pending interrupt before the pool thread is reused
        Thread.interrupted();
    }

    /**
     * Releases the task's references so that it can be reused.
     */
    final void recycle() {

        // Releases references to the progress listener and the frame buffer
        if (mTaskProgressListenerWeakRef != null) {
            // The worker is kept for reuse; mStartTime is left as is and is reset by the next
            // initialisation.
            mTaskProgressListenerWeakRef.clear();
            mTaskProgressListenerWeakRef = null;
        }
        mFrameBuffer = null;
        mWidth = 0;
        mHeight = 0;
        success = false;
        mTaskWorker.recycleTask();
    }

    /**
     * TaskWorkerProgressHandler interface implementations
     */

    @Override
    final public void setDecodeStateStarted() {
        handleDecodeState(DecodeState.DECODE_STATE_STARTED);
    }

    @Override
    final public void setDecodeStateFailed() {
        handleDecodeState(DecodeState.DECODE_STATE_FAILED);
    }

    @Override
    final public void setDecodeStateCompleted() {
        handleDecodeState(DecodeState.DECODE_STATE_SUCCEEDED);
    }
}
