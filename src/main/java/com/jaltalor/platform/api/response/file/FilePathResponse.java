/*
 * Carries a relative disk path inside a result object next to the inherited code and message; read
 * it through getResult().getRelativeDiskPath().
 */
package com.jaltalor.platform.api.response.file;

import com.jaltalor.platform.api.response.BaseResponse;

public class FilePathResponse extends BaseResponse {

    private FilePathResult result;

    public FilePathResult getResult() {
        return result;
    }

    public class FilePathResult {

        private String relativeDiskPath;

        public String getRelativeDiskPath() {
            return relativeDiskPath;
        }

    }

}
