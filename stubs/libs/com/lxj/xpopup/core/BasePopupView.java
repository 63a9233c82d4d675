// Stand-in for XPopup (com.lxj.xpopup), not the real library: written from this app's callers.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A full-screen dimmed layer over the activity's content holding the inflated getImplLayoutId()
 * layout. A tap on the dimmed area dismisses it.
 */
public class BasePopupView extends FrameLayout {
    int contentGravity = Gravity.NO_GRAVITY;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(0x80000000);
        setOnClickListener(v -> dismiss());
    }

    public BasePopupView show() {
        if (getParent() != null) return this;
        ViewGroup content = ((Activity) getContext()).findViewById(android.R.id.content);
        content.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!created) {
            created = true;
            View impl = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            ((LayoutParams) impl.getLayoutParams()).gravity = contentGravity;
            impl.setClickable(true);
            addView(impl);
            onCreate();
        }
        onShow();
        return this;
    }

    public void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected int getImplLayoutId() {
        return 0;
    }
}
