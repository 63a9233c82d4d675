// Stand-in for youth Banner 1.4.x (com.youth.banner), not the real library: written from this
// app's callers.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * One view per item, made by the ImageLoader and filled by it; one is shown at a time, and
 * start() moves through them every 2 s. Style and indicator settings are accepted but
 * draw nothing.
 */
public class Banner extends FrameLayout {
    private List<?> imageUrls = new ArrayList<>();
    private ImageLoaderInterface imageLoader;
    private OnBannerListener listener;
    private static final int DELAY_TIME = 2000;
    private int current;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A touch does not pause this rotation, unlike the real Banner, which stops autoplay while a
     * finger is down and resumes it on release.
     */
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            if (getChildCount() > 1) {
                showItem((current + 1) % getChildCount());
                handler.postDelayed(this, DELAY_TIME);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner setBannerStyle(int bannerStyle) {
        return this;
    }

    public Banner setIndicatorGravity(int type) {
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        this.imageUrls = imageUrls;
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    @SuppressWarnings("unchecked")
    public Banner start() {
        handler.removeCallbacks(task);
        removeAllViews();
        for (int i = 0; i < imageUrls.size(); i++) {
            View view = imageLoader.createImageView(getContext());
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            imageLoader.displayImage(getContext(), imageUrls.get(i), view);
            final int index = i;
            view.setOnClickListener(v -> {
                if (listener != null) listener.OnBannerClick(index);
            });
        }
        showItem(0);
        handler.postDelayed(task, DELAY_TIME);
        return this;
    }

    /**
     * Items switch by visibility, with no slide animation, and cannot be swiped, unlike the real
     * Banner, which pages them in a ViewPager.
     */
    private void showItem(int index) {
        current = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == index ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(task);
        handler.postDelayed(task, DELAY_TIME);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(task);
        super.onDetachedFromWindow();
    }
}
