/*
 * Extends the base response with a string array read from the result key.
 */
package com.jaltalor.platform.api.content.search;

import com.jaltalor.platform.api.response.BaseResponse;

public class ResultsResponse extends BaseResponse {

    private String[] result;

    public String[] getResult() {
        return result;
    }

}
