/*
 * Stand-in for com.youth.banner 1.4's OnBannerListener (not served by any registry here): told the
 * position of the page that was tapped.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
