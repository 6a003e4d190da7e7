/*
 * Wraps a BabyInfo entity in a result object beside the inherited code and message fields; callers
 * reach it through getResult().getEntity().
 */
package com.jaltalor.platform.api.response.file;

import com.jaltalor.platform.api.response.BaseResponse;
import com.jaltalor.platform.user.BabyInfo;

public class EntityResponse extends BaseResponse {

    private EntityResult result;

    public EntityResult getResult() {
        return result;
    }

    public class EntityResult {

        private BabyInfo entity;

        public BabyInfo getEntity() {
            return entity;
        }

    }

}
