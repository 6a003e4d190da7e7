/*
 * Turns an OkHttp callback into a single onConfigFetched call. The string is the body text on a
 * 2xx answer that has a body, and null on a network failure, a non-2xx status or a missing body.
 */
package com.jaltalor.platform.sdk.xiaoyaos.callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Receives the body of the voice engine's token request; a failed request or an answer that is
 * not a success gives null.
 */
public abstract class ConfigFetchCallback implements Callback {

    public abstract void onConfigFetched(Call call, String configStr);

    @Override
    public void onFailure(Call call, IOException e) {
        onConfigFetched(call, null);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody body = response.body();
        // body.string() reads the whole body and can throw IOException, which leaves onResponse.
        onConfigFetched(call, response.isSuccessful() && body != null ? body.string() : null);
    }
}
