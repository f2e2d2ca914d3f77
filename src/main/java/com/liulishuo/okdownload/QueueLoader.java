/*
 * Runs a batch of DownloadTasks one after another through a DownloadSerialQueue and reports
 * combined progress and per-task results to a QueueListener. Each task writes to its target path
 * plus ".temp". When a task completes, its file is optionally checked against the MD5 in its
 * ResItem and then renamed to drop the suffix. Failed or mismatched tasks are re-enqueued up to
 * three times, and a host-resolution failure first moves the task to the backup CDN. The listener
 * callbacks share endList, retryList, numTasks and the byte counters, which loadTasks resets;
 * pause and resume do nothing until loadTasks has run.
 */
package com.liulishuo.okdownload;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.quavalin.cs.ResItem;
import com.quavalin.cs.utils;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueueLoader {

    public static final String CACHE_EXTENSION = ".temp";
    private static final String TAG = "QueueLoader";
    private static final int RETRY_TIMES = 3; // 下载失败最多可以重试次数
    /**
     * Resource metadata keyed by task tag, which is the resource name; it supplies the hash,
     * version and priority used for verification and for backup-CDN rebuilds.
     */
    private final HashMap<String, ResItem> hashMap;
    private final boolean downloadCheckEnabled;
    private final DownloadListener listener;
    private final String backupCDN;
    /**
     * Names of tasks already reported as ended. Its size compared with numTasks decides when the
     * queue is done, and a name already present blocks a second report.
     */
    private final ArrayList<String> endList;
    /**
     * Retries used so far, per task name; a backup task carries the same tag, so it shares its
     * original task's count.
     */
    private final HashMap<String, Integer> retryList;
    private int numTasks;
    private QueueListener queueListener;
    private DownloadSerialQueue loader;
    /**
     * Only ever grows, so the reported progress does not go backwards when a retried task restarts
     * from a lower offset.
     */
    private long loadedBytes;  // 字节下载进度
    /**
     * Sum of total lengths of the tasks that have ended, added to the running task's offset to
     * give queue-wide progress.
     */
    private long completeBytes;

    public QueueLoader(HashMap<String, ResItem> hashMap, boolean downloadCheckEnabled, String backupCDN) {
        this.hashMap = hashMap;
        this.downloadCheckEnabled = downloadCheckEnabled;
        this.backupCDN = backupCDN;
        endList = new ArrayList<>();
        retryList = new HashMap<>();
        numTasks = 0;

        listener = new DownloadListener4WithSpeed() {
            @Override
            public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
                if (queueListener == null) return;
                // For example, ended tasks of 100 and 200 bytes plus an offset of 50 give 350. If
                // a retry then reports offset 10, the sum of 310 is ignored and 350 is reported
                // again.
                long sumBytes = completeBytes + currentOffset;
                if (sumBytes > loadedBytes) {
                    loadedBytes = sumBytes;
                }
                queueListener.queueProgress(loadedBytes, endList.size(), numTasks);
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause,
                                @NonNull SpeedCalculator taskSpeed) {
                // Canceled tasks are neither retried nor counted as ended.
                if(cause == EndCause.CANCELED){
                    return; // 手动暂停的任务
                }

                String taskName = (String)task.getTag();

                String errorTip;
                EndCause finalCause = cause;
                Exception finalRealCause = realCause;
                if (cause != EndCause.COMPLETED) {
                    // The text is the exception message when there is one, otherwise the cause
                    // name. Text containing 404 skips both recovery paths below and goes straight
                    // to reporting.
                    errorTip = realCause != null && realCause.getMessage() != null ? realCause.getMessage() : cause.name();
                    // 404 不重试
                    if (errorTip != null && !errorTip.contains("404")) {
                        // A host-resolution failure tries the backup CDN first. If that is not
                        // possible, it falls through to an ordinary retry.
                        if (errorTip.contains("Unable to resolve host")) {
                            if (tryBackupCDN(task)) {
                                Log.e(TAG, "Try backup CDN for " + taskName);
                                return;
                            }
                        }
                        // Returning after a re-enqueue keeps the task out of endList. Once retries
                        // are used up, the error falls through and is reported.
                        if (retry(task)) {
                            Log.e(TAG, "Retry " + taskName + ", " + errorTip);
                            return;
                        }
                    }

                } else {
                    // Verify file
                    errorTip = downloadCheckEnabled ? verifyTaskFile(task) : null;
                    // Verification only runs when downloadCheckEnabled is set. A mismatch is
                    // retried like a download error; after the last retry it is reported as ERROR
                    // with the verify message.
                    if (errorTip != null) {
                        if (retry(task)) {
                            Log.e(TAG, "Retry " + taskName + ", failed verify");
                            return;
                        }

                        finalCause = EndCause.ERROR;
                        finalRealCause = new Exception(errorTip);
                    } else {
                        // 下载校验成功后，重命名
                        errorTip = renameTaskFile(task);
                        // A completed download whose rename fails is still reported, but as ERROR.
                        if (errorTip != null){
                            finalCause = EndCause.ERROR;
                            finalRealCause = new Exception("Rename failed: " + errorTip);
                        }
                    }
                }

                // Each name ends only once; a later end for the same name is dropped without
                // touching the counters or the listener.
                if(endList.contains(taskName)) {
                    return;
                }else{
                    endList.add(taskName);
                }

                BreakpointInfo info = task.getInfo();
                if (info != null) {
                    // Only tasks that have breakpoint info add to completeBytes.
                    completeBytes += info.getTotalLength();
                }

                if (queueListener != null) {
                    queueListener.taskEnd(task, finalCause, finalRealCause, taskSpeed, isQueueEnd());
                }

                // After the last task ends, the queue is shut down and dropped. From then on
                // isPaused is false, and pause and resume do nothing until the next loadTasks.
                if (isQueueEnd()) { // 下载队列中所有任务结束
                    loader.shutdown();
                    loader = null;
                }
            }

            @Override
            public void taskStart(@NonNull DownloadTask task) {
            }

            @Override
            public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {
            }

            @Override
            public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
            }

            @Override
            public void progressBlock(@NonNull DownloadTask task, int blockIndex, long currentBlockOffset, @NonNull SpeedCalculator blockSpeed) {
            }

            @Override
            public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator blockSpeed) {
            }
        };
    }

    public static DownloadTask buildTask(String downloadUrl, String filePath, String resName, int priority) {
        // The download writes to a temp path, which renameTaskFile later strips. The tag carries
        // the resource name, and every other method uses it as the lookup key.
        String tempFilePath = filePath + CACHE_EXTENSION;

        DownloadTask.Builder builder = new DownloadTask.Builder(downloadUrl, new File(tempFilePath))
                .setMinIntervalMillisCallbackProcess(30)
                .setPriority(priority);
        DownloadTask task = builder.build();
        task.setTag(resName);
        return task;
    }

    public static String renameTaskFile(DownloadTask task) {
        File tempFile = task.getFile();
        if (tempFile == null) {
            Log.e(TAG, "Rename:Failed: task file is null. ");
            return "download task file is null.";
        }

        // A missing temp file is first created empty, so the rename still produces a final file,
        // of zero length.
        if (!tempFile.exists()) {
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                Log.e(TAG, "Rename:Failed: task file is not exists and create failed. ");
                return "download task file is not exists and create failed.";
            }
        }

        String tempFileName = tempFile.getAbsolutePath();
        // Cuts at the last ".temp", so /a/b.png.temp becomes /a/b.png.
        String finalFileName = tempFileName.substring(0, tempFileName.lastIndexOf(CACHE_EXTENSION));
        boolean result = tempFile.renameTo(new File(finalFileName));
        if (result) {
            return null;
        } else {
            return "java.io.File.renameTo() failed.";
        }
    }

    /**
     * Counts this attempt against the task's name and re-enqueues the same task object. The stored
     * count goes 1, 2, 3; the next call computes 4, which is more than 3, returns false and leaves
     * the count at 3.
     */
    private boolean retry(DownloadTask task) {
        String taskName = (String)task.getTag();
        Integer retryTimes = retryList.get(taskName);
        retryTimes = (retryTimes == null) ? 0 : retryTimes;
        retryTimes++;
        if (retryTimes > RETRY_TIMES) {
            return false;
        }

        retryList.put(taskName, retryTimes);
        loader.enqueue(task);
        return true;
    }

    private boolean tryBackupCDN(DownloadTask task) {
        // Skips when no backup is set or the URL already contains it, so a task moves to the
        // backup CDN at most once.
        if (backupCDN == null || task.getUrl().contains(backupCDN)) {
            return false;
        }

        String taskName = (String)task.getTag();
        ResItem resItem = hashMap.get(taskName);
        if (resItem == null) {
            return false;
        }

        File tempFile = task.getFile();
        if (tempFile == null) {
            return false;
        }
        // Unlike renameTaskFile, this removes every ".temp" in the path, not just the last one.
        String finalFileName = tempFile.getAbsolutePath().replace(CACHE_EXTENSION, "");

        // backupCDN is joined directly to the version, so it must end with its own separator; base
        // B, version 3 and name x.png give B3/x.png.
        DownloadTask backupTask = buildTask(backupCDN + resItem.getVersion() + "/" + taskName,
                finalFileName, taskName, resItem.getPriority());
        loader.enqueue(backupTask);
        return true;
    }

    private String verifyTaskFile(DownloadTask task) {
        File tempFile = task.getFile();
        if (tempFile == null || !tempFile.exists()) {
            return "Verify failed: file is null or not exists.";
        }

        String taskName = (String)task.getTag();
        ResItem resItem = hashMap.get(taskName);
        if (resItem == null) {
            return "Verify failed: version info of file is null: " + taskName;
        }

        // An empty hash in the ResItem skips the MD5 comparison; otherwise the comparison ignores
        // letter case.
        String resFileHash = resItem.getHash();
        if (!resFileHash.isEmpty() &&
                !resFileHash.equalsIgnoreCase(utils.getFileMD5(tempFile))) {
            return "Verify failed: file hash is not match: " + taskName;
        }
        return null;
    }

    public boolean isPaused() {
        return (loader != null) && loader.paused;
    }

    public boolean isQueueEnd() {
        // Also true before any load, when both values are zero.
        return numTasks == endList.size();
    }

    public void loadTasks(ArrayList<DownloadTask> tasks, QueueListener listener) {
        numTasks = tasks.size();
        endList.clear();
        retryList.clear();

        loadedBytes = 0;
        completeBytes = 0;
        queueListener = listener;

        // An existing queue is shut down and replaced only after the counters and listener have
        // been reset for the new batch.
        if (loader != null) {
            loader.shutdown();
        }

        loader = new DownloadSerialQueue(this.listener, tasks);
        loader.pause();
        loader.resume();
    }

    /**
     * Does nothing before loadTasks or after the queue has ended.
     */
    public void pause() {
        if (loader != null) {
            loader.pause();
            Log.e(TAG, "Pause download");
        }
    }

    public void resume() {
        if (loader != null) {
            loader.resume();
            Log.e(TAG, "Resume download");
        }
    }

    public interface QueueListener {
        /**
         * loadedBytes is queue-wide, and endedTask counts the names reported as ended so far.
         */
        void queueProgress(long loadedBytes, int endedTask, int numTasks);

        /**
         * isEnd is true on the call for the last task of the batch.
         */
        void taskEnd(DownloadTask task, EndCause cause, Exception realCause, SpeedCalculator taskSpeed, boolean isEnd);
    }
}
