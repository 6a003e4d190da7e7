/*
 * Stand-in for com.youth.banner's obfuscated OnBannerListener (youth5201314/banner, f.b), which no
 * registry serves.
 */
package com.youth.banner.f;

public interface b_2 {
    void OnBannerClick(int position);
}
