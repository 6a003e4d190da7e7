/*
 * Uploads locally stored play records in batches through two independent uploads, then removes
 * each batch once it is settled. A batch read from PlayRecordStore is sent to both
 * PlayHistoryUploader methods at once. Each upload reports into an UploadResultCollector under
 * task id 1 or 2. Only after both have reported does the finish callback decide whether to delete
 * the batch and move on, retry it, or drop it. The uploading flag is shared by upload() and that
 * callback, and keeps a second upload() call from starting a parallel chain.
 */
package com.jaltalor.platform.common.player;

import android.content.Context;
import android.util.SparseArray;

import com.jaltalor.platform.storage.PlayRecordStore;
import com.jaltalor.platform.storage.model.PlayRecord;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.NetworkUtils;

import java.util.Arrays;
import java.util.List;

public class PlayHistoryUploadManager {
    /**
     * Created lazily by getInstance. The Context passed on that first call is the one kept for the
     * network check, and later arguments are ignored.
     */
    private static PlayHistoryUploadManager instance;
    private final Context context;
    private final PlayRecordStore playRecordStore;
    /**
     * True from the moment a non-empty batch is sent until its finish callback runs; upload()
     * returns early while it is set.
     */
    private boolean uploading = false;

    private PlayHistoryUploadManager(Context context) {
        this.context = context;
        playRecordStore = PlayRecordStore.getInstance(context.getApplicationContext());
    }

    /**
     * Collects the result of each upload task and reports once all of them have finished.
     */
    private class UploadResultCollector {
        private final UploadFinishCallback callback;
        private final int[] taskIds;
        private final SparseArray<Boolean> results;

        /**
         * The order of taskIds fixes the order of the outcomes array passed to the callback,
         * whichever task reports first.
         */
        public UploadResultCollector(UploadFinishCallback callback, int... taskIds) {
            this.callback = callback;
            this.taskIds = taskIds;
            this.results = new SparseArray<>(taskIds.length);
        }

        public void markSuccess(int taskId) {
            // A second report for the same id overwrites the first and does not grow the array, so
            // it cannot complete the batch on its own.
            results.put(taskId, true);
            checkComplete();
        }

        public void markFailure(int taskId) {
            results.put(taskId, false);
            checkComplete();
        }

        private void checkComplete() {
            boolean complete = true;
            int size = results.size();
            // Nothing is reported until every task id has a stored result. With ids 1 and 2, the
            // first report returns here and the second one goes on.
            if (size <= 0 || size != taskIds.length) {
                return;
            }
            for (int i = 0; i < size; i++) {
                if (results.valueAt(i) == null) {
                    complete = false;
                    break;
                }
            }
            if (complete) {
                // Values are read by task id rather than by storage index, so with ids given as 1,
                // 2 the first outcome is task 1's result.
                boolean[] outcomes = new boolean[taskIds.length];
                for (int i = 0; i < taskIds.length; i++) {
                    outcomes[i] = results.get(taskIds[i]);
                }
                callback.onFinish2(outcomes);
            }
        }
    }

    private interface UploadFinishCallback {
        void onFinish2(boolean[] outcomes);
    }

    private void uploadTrackRecords(List<PlayRecord> records, final UploadResultCollector result) {
        PlayHistoryUploader.uploadTrackRecords(records, new PlayHistoryUploader.UploadCallback() {
            @Override
            public void onUploadSuccess() {
                Logger.logDebugAll("UploadListenerImpl", "startUpload() onUploadSuccess");
                // Reports under id 1, the first task id the collector in startUpload2 waits for.
                result.markSuccess(1);
            }

            @Override
            public void onUploadFailure(boolean errorNet, String errorMsg) {
                Logger.logDebugAll("UploadListenerImpl", "startUpload() onUploadFailure() isNetError = ", errorNet, "      ", errorMsg);
                result.markFailure(1);
            }
        });
    }

    private void uploadPlayHistory(List<PlayRecord> records, final UploadResultCollector result) {
        PlayHistoryUploader.uploadPlayHistory(records, new PlayHistoryUploader.UploadCallback() {
            @Override
            public void onUploadSuccess() {
                Logger.logDebugAll("UploadListenerImpl uploadPlayHistory onUploadSuccess()");
                // Reports under id 2, the second id the collector waits for.
                result.markSuccess(2);
            }

            @Override
            public void onUploadFailure(boolean errorNet, String errorMsg) {
                Logger.logDebugAll("UploadListenerImpl uploadPlayHistory onUploadFailure()", errorNet, errorMsg);
                result.markFailure(2);
            }
        });
    }

    public static PlayHistoryUploadManager getInstance(Context context) {
        if (instance == null) {
            instance = new PlayHistoryUploadManager(context);
        }
        return instance;
    }

    public void upload() {
        if (uploading) {
            // Returns without queuing anything. The running chain keeps reading batches until one
            // comes back empty or is left after a failure.
            Logger.logWarnAll("UploadListenerImpl", "call() started");
            return;
        }
        startUpload2("call", 0);
    }

    private void startUpload2(final String tag, final int continueFailureCount) {
        // Reads the next batch from the store. An empty list ends the chain on the next line and
        // leaves uploading untouched.
        final List<PlayRecord> records = playRecordStore.getRecords(6);
        Logger.logDebugAll("UploadListenerImpl", "startUpload() size = ", records.size(), "   tag = " + tag);
        if (records.isEmpty()) return;

        uploading = true;
        UploadResultCollector result = new UploadResultCollector(new UploadFinishCallback() {
            @Override
            public void onFinish2(boolean[] outcomes) {
                // Cleared before any recursive call below, which sets it again when it finds
                // another batch.
                uploading = false;
                boolean finalSuccess = true;
                for (boolean outcome : outcomes) {
                    // Ends true only if every outcome is false. For example, [false, false] gives
                    // true, while [true, false] gives false because one task succeeded.
                    finalSuccess &= !outcome;
                }
                Logger.logInfoAll("UploadListenerImpl", "onFinish()", tag, Arrays.toString(outcomes), finalSuccess);
                if (finalSuccess) {// 最后结果：全部失败，则重试
                    // Without network the batch is kept and nothing further is scheduled; the next
                    // upload() call reads it again.
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        // continueFailureCount counts retries. Starting from 0, failures lead to
                        // calls with 1, 2 and 3, and a failure at 3 deletes the batch, so a batch
                        // is tried at most four times.
                        if (continueFailureCount < 3) {
                            startUpload2("error", continueFailureCount + 1);
                        } else {
                            // The ids of the first and last record of the batch bound the range
                            // handed to deleteRecords.
                            int minId = records.get(0).getId();
                            int maxId = records.get(records.size() - 1).getId();
                            playRecordStore.deleteRecords(minId, maxId);
                            Logger.logWarnAll("UploadListenerImpl", "startUpload() continue failure. minId =", minId, "   maxId =", maxId);
                        }
                    }
                } else {// 最后结果：任一成功，则清除区间
                    int minId = records.get(0).getId();
                    int maxId = records.get(records.size() - 1).getId();
                    playRecordStore.deleteRecords(minId, maxId);
                    // Starts the next batch with a fresh failure count, so the chain runs until
                    // the store returns no records.
                    startUpload2("auto", 0);
                }
            }
        }, 1, 2);
        // Both uploads start together with the same records and report into the same collector;
        // neither waits for the other.
        uploadTrackRecords(records, result);
        uploadPlayHistory(records, result);
    }
}
