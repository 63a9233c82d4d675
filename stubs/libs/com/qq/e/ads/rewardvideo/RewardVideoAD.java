// Stand-in for the Tencent GDT ads SDK (com.qq.e), not the real library: written from this app's
// callers. No ad is ever available.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    /** Reports on the main thread that no ad is available. */
    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(new AdError(5004, "no ad available")));
    }

    public boolean hasShown() {
        return false;
    }

    public void showAD() {
    }
}
