// Stand-in for the Unicom one-click sign-in SDK (com.unicom.xiaowo.account.shield), not the real
// library: written from this app's callers.
package com.unicom.xiaowo.account.shield;

public interface ResultListener {
    void onResult(String result);
}
