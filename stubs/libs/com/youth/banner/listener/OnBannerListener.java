// Stand-in for youth Banner 1.4.x (com.youth.banner), not the real library: written from this
// app's callers.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
