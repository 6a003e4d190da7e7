/*
 * Stand-in for internal.music.client.api.callback.ApiCallbacks, a renamed class of the Xiami music
 * open SDK that no registry serves. Written from the music SDK's calls: the base of the answer
 * handlers that XiamiSDK's workers hand to MusicManager.queryMusic.
 */
package internal.music.client.api.callback;

public final class ApiCallbacks {
    private ApiCallbacks() {
    }

    /** An answer handler: onResponse gets 0 and the answer when its status is "ok", else 1. */
    public abstract static class ResponseCallback implements app.api.callback.ResponseCallback {
    }
}
