/*
 * Shows a reward dialog with the amount prefixed by "+" and a card image loaded through Glide. The
 * button and a tap outside both just close it. Like the other dialogs, each showDialog call first
 * closes the dialog this instance already holds.
 */
package com.ixsanix.coupons.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.liang530.utils.BaseAppUtil;
import com.ixsanix.coupons.R;
import com.ixsanix.coupons.utils.ImageLoaderUtils;

public class PrizeWordDialog {

    private Dialog dialog;

    public void showDialog(Context context, String integer, String imgUrl, DialogListener listener) {
        dismiss();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_prize_word, null);
        dialog = new Dialog(context, R.style.dialog_bg_style);
        dialog.setContentView(view);

        TextView integerText = view.findViewById(R.id.integarlEdit);
        // The "+" is simple string concatenation; for example, "50" gives "+50", and null gives
        // "+null".
        integerText.setText("+" + integer);

        ImageView img = view.findViewById(R.id.cardImg);
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.img_card)
                .error(R.mipmap.img_card);

        // The same card image serves as placeholder and error image; when assertValidRequest is
        // false, nothing is loaded and the layout's image stays.
        if (ImageLoaderUtils.assertValidRequest(context)) {
            Glide.with(context)
                    .load(imgUrl)
                    .apply(options)
                    .into(img);
        }


        TextView getButton = view.findViewById(R.id.getBtn);
        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window dialogWindow = dialog.getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = BaseAppUtil.getDeviceWidth(context) - BaseAppUtil.dip2px(context,100);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        // Outside taps close the dialog, the same as the button.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    public interface DialogListener {
        public void cancel();
        public void sure();
    }

    /**
     * Does nothing when no dialog has been shown yet.
     */
    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }
}
