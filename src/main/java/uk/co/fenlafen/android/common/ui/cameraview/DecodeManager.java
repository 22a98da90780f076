package uk.co.fenlafen.android.common.ui.cameraview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * This manager controls a pool of decoding threads.
 */
public class DecodeManager<T extends TaskWorker> {
    /**
     * Used as both core and maximum pool size, so the pool never grows beyond one thread per core.
     */
    static int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
    private final Queue<DecodeTask<T>> mDecodeTaskWorkQueue;
    /** Tasks running on a pool thread; DecodeTask.setCurrentThread keeps it. */
    final Set<DecodeTask<T>> mRunningTasks = Collections.newSetFromMap(new ConcurrentHashMap<DecodeTask<T>, Boolean>());
    private final ThreadPoolExecutor mDecodeThreadPool;
    private final TaskWorkerFactory<T> mTaskWorkerFactory;
    private Handler mHandler;
    private boolean mIgnoreCompleted = false;
    private DecodeManager.CompletedDecodeTaskListener<T> mCompletedTaskListener;
    boolean mStopOnSuccess = false;

    interface TaskProgressListener {
        void decodeStateChange(DecodeTask task, DecodeState state);
    }

    public void setCompletedTaskListener(CompletedDecodeTaskListener<T> completedTaskListener) {
        mCompletedTaskListener = completedTaskListener;
    }

    enum DecodeState {
        STARTED(1),
        COMPLETE(2);
        private static final Map<Integer, DecodeState> intToStateMap = new HashMap<>();
        private final int value;

        static {
            for (DecodeState type : DecodeState.values()) {
                intToStateMap.put(type.value, type);
            }
        }

        DecodeState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static DecodeState fromInt(int i) {
            return intToStateMap.get(i);
        }

    }

    public DecodeManager(TaskWorkerFactory<T> worker) {
        mTaskWorkerFactory = worker;

        // Instantiates the queue of Runnables as a SynchronousQueue
        BlockingQueue<Runnable> decodeWorkQueue = new SynchronousQueue<>();
        mDecodeTaskWorkQueue = new LinkedBlockingQueue<>();
        // The hand-off queue holds nothing, so when every thread is busy execute() silently drops
        // the frame instead of queueing it; startDecode never blocks.
        RejectedExecutionHandler policy = new ThreadPoolExecutor.DiscardPolicy();
        // Keep-alive only affects threads above the core size, and core equals max here, so pool
        // threads are not timed out.
        mDecodeThreadPool = new ThreadPoolExecutor(NUMBER_OF_CORES,       // Initial pool size
                NUMBER_OF_CORES,       // Max pool size
                1000,
                TimeUnit.MILLISECONDS,
                decodeWorkQueue,
                policy);

        // Bound to the main looper, so progress and completion listeners always run on the UI
        // thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message inputMessage) {

                DecodeTask<T> decodeTask = (DecodeTask<T>) inputMessage.obj;
                DecodeState decodeState = DecodeState.fromInt(inputMessage.what);
                // Message codes that are not a DecodeState get the default Handler handling.
                if (decodeState == null) {
                    super.handleMessage(inputMessage);
                    return;
                }

                if (decodeTask != null) {
                    TaskProgressListener listener = decodeTask.getTaskProgressListener();
                    // Read before the listener runs, so a change made from inside the listener
                    // cannot affect this message.
                    boolean ignoreThisCompleted = mIgnoreCompleted;

                    if (listener != null) {
                        listener.decodeStateChange(decodeTask, decodeState);
                    }

                    if (decodeState.equals(DecodeState.COMPLETE)) {
                        if (mCompletedTaskListener != null && !ignoreThisCompleted) {
                            // With mStopOnSuccess, the first successful completion stops later
                            // completions from reaching the listener until the next startDecode.
                            mIgnoreCompleted = mStopOnSuccess && decodeTask.wasSuccessful();
                            mCompletedTaskListener.decodeTaskCompleted(decodeTask);
                        }
                        // Only COMPLETE recycles, and it does so even when the listener was
                        // skipped; STARTED leaves the task running.
                        recycleTask(decodeTask);
                    }

                }
            }
        };
    }

    /**
     * This will notify the DecodeTaskProgressListener of any state changes in any
     * task the DecodeManager executes.
     * @param decodeTask The decode task whose state changed
     * @param state The new state of the task
     */

    void handleState(DecodeTask<T> decodeTask, DecodeState state) {
        // Called on the pool thread; the message carries the state's int value, which
        // handleMessage maps back to a state.
        mHandler.obtainMessage(state.getValue(), decodeTask).sendToTarget();
    }

    /**
     * This will initiate a decode of the frame buffer in the DecodeTask
     * @param frameBuffer The image to be decoded
     * @param width The width of the image
     * @param height The height of the image
     * @param resultListener an optional listener for the result of the image decode.
     */
    public T startDecode(byte[] frameBuffer, int width, int height, TaskProgressListener resultListener) {
        // Re-enables completion callbacks after cancelAll or a stop-on-success.
        mIgnoreCompleted = false;

        // check if there's a recycled task
        DecodeTask<T> decodeTask = mDecodeTaskWorkQueue.poll();
        // New tasks are only built when no recycled task is waiting, and each one gets its own
        // worker from the factory.
        if (decodeTask == null) {
            decodeTask = new DecodeTask<>(this, mTaskWorkerFactory.newWorker());
        }

        decodeTask.initializeDecodeTask(resultListener, frameBuffer, width, height);
        mDecodeThreadPool.execute(decodeTask);

        // The worker stays bound to this task across recycles, so a later startDecode may return
        // the same instance.
        return decodeTask.getTaskWorker();
    }

    /**
     * Fully cancels any image being processed.
     */
    public void cancelAll() {
        // Completions already posted to the main thread are still recycled but no longer reach the
        // completed listener.
        mIgnoreCompleted = true;
        DecodeTask[] taskArray = mRunningTasks.toArray(new DecodeTask[0]);
        // Same lock as DecodeTask.setCurrentThread, so each mCurrentThread read here does not race
        // a task writing it.
        synchronized (this) {
            for (DecodeTask task : taskArray) {
                Thread thread = task.mCurrentThread;
                if (thread != null) {
                    thread.interrupt();
                }
            }
        }
    }

    /**
     * Runs on the main thread: references are cleared before the task becomes visible to
     * startDecode.
     */
    void recycleTask(DecodeTask<T> decodeTask) {
        decodeTask.recycle();
        mDecodeTaskWorkQueue.offer(decodeTask);
    }

    /**
     * Callback interface that will be called when a image decode task has completed.
     */
    public interface CompletedDecodeTaskListener<T extends TaskWorker> {
        public void decodeTaskCompleted(DecodeTask<T> decodeTask);
    }
}
