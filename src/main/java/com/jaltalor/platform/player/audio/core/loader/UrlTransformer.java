/*
 * Defines a hook that rewrites a URL before playback; the nested default returns its input
 * unchanged, null included.
 */
package com.jaltalor.platform.player.audio.core.loader;

/**
 * 播放音频时，需要对URL进行转换。
 */
public interface UrlTransformer {
    /**
     * 转换URL地址。
     *
     * @param url 需要被转换的URL地址。
     * @return 转换后的URL地址
     */
    String transform(String url);

    class DefaultUrlTransformer implements UrlTransformer {

        @Override
        public String transform(String url) {
            return url;
        }
    }
}
