// Stand-in for the Unicom one-click sign-in SDK (com.unicom.xiaowo.account.shield), not the real
// library: written from this app's callers.
package com.unicom.xiaowo.account.shield;

import android.content.Context;
import android.content.Intent;

public interface CustomInterface {
    default void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }

    default void onCheckStateChange(boolean isChecked) {
    }
}
