package uk.co.fenlafen.android.common.ui.cameraview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DecodeManagerTest {
    private CountDownLatch mDecodesRun;
    private final List<TaskWorker> mCompleted = new ArrayList<>();
    private DecodeManager<TaskWorker> mManager;

    /** A worker whose every decode succeeds. */
    private class SucceedingWorker implements TaskWorker {
        @Override
        public void initializeDecodeTask() {
        }

        @Override
        public void runDecode(TaskWorkerProgressHandler progressHandler, TaskWorkerImageProvider imageProvider) {
            progressHandler.setDecodeStateStarted();
            progressHandler.setDecodeStateCompleted();
            mDecodesRun.countDown();
        }

        @Override
        public void recycleTask() {
        }
    }

    @Before
    public void setUp() {
        // Two pool threads, so two frames in a row are both decoded on any machine.
        DecodeManager.NUMBER_OF_CORES = 2;
        mManager = new DecodeManager<TaskWorker>(SucceedingWorker::new);
        mManager.setCompletedTaskListener(task -> mCompleted.add(task.getTaskWorker()));
    }

    /** @return the workers that the frames went to */
    private List<TaskWorker> decode(int frames) throws InterruptedException {
        List<TaskWorker> workers = new ArrayList<>();
        mDecodesRun = new CountDownLatch(frames);
        for (int i = 0; i < frames; i++) {
            workers.add(mManager.startDecode(new byte[1], 1, 1, null));
        }
        assertTrue(mDecodesRun.await(5, TimeUnit.SECONDS));
        return workers;
    }

    @Test
    public void stopOnSuccessPassesOnTheFirstSuccessOnlyAndTasksAreReused() throws Exception {
        mManager.mStopOnSuccess = true;
        List<TaskWorker> first = decode(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mCompleted.size());

        // A new decode lets completions through again, on a recycled task's worker.
        List<TaskWorker> second = decode(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, mCompleted.size());
        assertTrue(first.contains(second.get(0)));
    }

    @Test
    public void cancelAllDropsCompletionsStillOnTheirWay() throws Exception {
        decode(1);
        mManager.cancelAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mCompleted.isEmpty());
    }

    @Test
    public void cancelAllInterruptsDecodesStillRunning() throws Exception {
        CountDownLatch running = new CountDownLatch(1);
        CountDownLatch interrupted = new CountDownLatch(1);
        DecodeManager<TaskWorker> manager = new DecodeManager<TaskWorker>(() -> new SucceedingWorker() {
            @Override
            public void runDecode(TaskWorkerProgressHandler progressHandler, TaskWorkerImageProvider imageProvider) {
                running.countDown();
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    interrupted.countDown();
                }
                progressHandler.setDecodeStateFailed();
            }
        });
        manager.startDecode(new byte[1], 1, 1, null);
        assertTrue(running.await(5, TimeUnit.SECONDS));
        manager.cancelAll();
        assertTrue(interrupted.await(5, TimeUnit.SECONDS));
    }
}
