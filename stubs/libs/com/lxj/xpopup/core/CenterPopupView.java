// Stand-in for XPopup (com.lxj.xpopup), not the real library: written from this app's callers.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

/** Shows the popup's layout in the middle of the screen. */
public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
        contentGravity = Gravity.CENTER;
    }
}
