/*
 * Shows a fixed preferential-rules page from the activity_prefer_rule layout. Its only interaction
 * is the return area, which closes the screen, and it registers itself in the task manager while
 * alive.
 */
package com.ixsanix.coupons.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.ixsanix.coupons.R;
import com.ixsanix.coupons.base.ActivityTaskManager;
import com.ixsanix.coupons.base.BaseActivity;

public class PreferentialRuleActivity extends BaseActivity {

    private FrameLayout returnLayout;


    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_prefer_rule);
        // This key must match the one removed in onDestroy, or the task manager keeps a reference
        // to a destroyed screen.
        ActivityTaskManager.getInstance().putActivity("PreferentialRuleActivity", this);
    }

    @Override
    protected void initView() {
        returnLayout = getView(R.id.returnLayout);

        returnLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onDestroy() {
        ActivityTaskManager.getInstance().removeActivity("PreferentialRuleActivity");
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.returnLayout:
                finish();
                break;
        }
    }

}
