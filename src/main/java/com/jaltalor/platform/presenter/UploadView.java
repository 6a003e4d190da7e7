package com.jaltalor.platform.presenter;

import com.jaltalor.platform.api.response.file.FilePathResponse;

/**
 * Mvp view for image upload.
 */

public interface UploadView {

    /**
     * Called only when the server reports success for the upload.
     */
    void showUploadResult(FilePathResponse.FilePathResult result);

    void showUploadError();
}
