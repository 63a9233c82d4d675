// Stand-in for XPopup (com.lxj.xpopup), not the real library: written from this app's callers.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    ScaleAlphaFromRightBottom
}
