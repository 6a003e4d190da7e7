/*
 * Builds a signed query URL from the config, the device identity and the host's app version, sends
 * it through the host's queryNlu, and maps the text response to NluModels for a QueryCallback.
 * Signing sorts all parameters by key and joins them unencoded. It Base64-encodes that string,
 * takes an HMAC-SHA1 keyed by the app secret, and writes the MD5 of the result as hex. The
 * returned Subscription lets a caller drop the callback for a query still in flight.
 */
package com.jaltalor.platform.xiaoyaos;

import android.os.Build;
import android.util.Base64;

import com.jaltalor.platform.api.response.nlu.NluModels;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.util.DeviceIdentity;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class NluRequest {

    /**
     * Emits two lowercase hex digits per byte and pads single digits: byte 0x0A gives "0a", and
     * byte -1 gives "ff" after masking with 0xFF. A null array gives an empty string.
     */
    public static String toHexString(byte[] b) {
        StringBuilder hex = new StringBuilder();
        int i = 0;
        while (b != null && i < b.length) {
            String h = Integer.toHexString(b[i] & 0xFF);
            if (h.length() == 1) {
                hex.append('0');
            }
            hex.append(h);
            i++;
        }
        return hex.toString();
    }

    public Subscription sendQuery(NluConfig config, String query, final QueryCallback callback) {
        String uri = buildUrl(config, query);
        // Uses the singleton's holder, not one owned by this request, so the host implementation
        // must be registered before the first send.
        return NluStarter.SingletonHolder.INSTANCE.getNluHolder().
                queryNlu(uri).
                subscribeOnMainUI(new CommonObserver<String>() {
                    @Override
                    public void onNext(String response) {
                        handleResponse(response);
                    }

                    protected void handleResponse(String response) {
                        NluModels nluModels = AlbumUtils.fromJson(response, NluModels.class);
                        // A response that parses but reports failure or carries no data goes to
                        // onError with the server message. Only a successful response with data
                        // reaches onResult.
                        if (!nluModels.isSuccess() || nluModels.getData() == null) {
                            callback.onError(nluModels.getMessage());
                            return;
                        }
                        callback.onResult(nluModels);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        callback.onError(errorMessage);
                    }
                });
    }

    private String buildUrl(NluConfig config, String query) {
        // A TreeMap keeps keys in ascending order, so the signed string and the sent string list
        // the parameters in the same sorted sequence.
        Map<String, String> params = new TreeMap<>();
        //小雅语音文本
        params.put("text", query);
        //appKey
        params.put("app_key", config.getAppKey());
        //客户端类型
        params.put("client_os_type", "2");
        //设备ID
        params.put("device_id", DeviceIdentity.getInstallationId(AppContextProvider.getApplication()));
        //设备序列号
        params.put("sn", config.getSerialNumber());
        //时间
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        //随机字符串
        params.put("nonce", randomNonce(10));
        //设备类型
        params.put("device_type", "1");
        //终端平台
        params.put("sys_type", "1");
        //app版本
        params.put("app_version", NluStarter.SingletonHolder.INSTANCE.getNluHolder().getAppVersion());
        //系统版本
        params.put("sys_version", Build.BRAND + Build.VERSION.SDK_INT);
        //参数签名
        params.put("sig", sign(config, params));
        // The signature is added after signing, so it is not part of the signed string. Only this
        // final query URL-encodes its values; the signed form used raw values.
        return "https://api.ximalaya.com/ximalayaos-skill/api/query/text?" + AlbumUtils.toQueryString(params, true);
    }

    /**
     * Draws each character independently from 62 letters and digits with java.util.Random, so
     * length 10 gives a ten-character string.
     */
    public static String randomNonce(int length) {
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    private String sign(NluConfig config, Map<String, String> params) {
        // Both getBytes calls use the platform default charset, which on Android is UTF-8.
        String p = Base64.encodeToString(AlbumUtils.toQueryString(params).getBytes(), Base64.NO_WRAP);
        return md5Hex(hmacSha1(p.getBytes(), config.getAppSecret().getBytes()));
    }

    public static String md5Hex(byte[] input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input);
            return toHexString(md.digest());
        } catch (NoSuchAlgorithmException e) {
            throw null;
        }
    }

    public static byte[] hmacSha1(byte[] data, byte[] key) {
        byte[] rawHmac = null;
        try {
            SecretKeySpec signingKey = new SecretKeySpec(key, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            rawHmac = mac.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return rawHmac;
    }

    /**
     * Immutable holder of the credentials read from the host. NluStarter creates it once and
     * reuses it for every query.
     */
    public static class NluConfig {
        private final String baseUrl;
        private final String appKey;
        private final String appSecret;
        private final String serialNumber;

        public NluConfig(String appKey, String appSecret, String serialNumber) {
            this.baseUrl = "https://api.ximalaya.com/ximalayaos-skill";
            this.appKey = appKey;
            this.appSecret = appSecret;
            this.serialNumber = serialNumber;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public String getSerialNumber() {
            return serialNumber;
        }
    }

    public interface QueryCallback {
        void onResult(NluModels result);

        void onError(String message);
    }
}
