/*
 * Stand-in for com.youth.banner.listener.OnBannerListener (youth5201314/banner), which no
 * registry serves.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
