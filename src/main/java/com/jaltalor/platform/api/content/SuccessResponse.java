/*
 * Treats a response as successful only when the inherited code equals 1.
 */
package com.jaltalor.platform.api.content;

import com.jaltalor.platform.api.response.BaseResponse;

public class SuccessResponse extends BaseResponse {

    @Override
    public boolean isSuccess() {
        return getCode() == 1;
    }

}
