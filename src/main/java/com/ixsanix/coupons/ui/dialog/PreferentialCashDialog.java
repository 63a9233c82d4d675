/*
 * Shows a ticket-record dialog. Up to eight image slots are filled from list entries, matched by
 * each entry's sort value 1 to 8. The record's order id, gift and status label are shown below
 * them. The OK button or a tap outside closes the dialog. As in the other dialogs, each showDialog
 * call first closes the previous dialog held in the single field.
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
import com.ixsanix.coupons.bean.PreferntialWordBean;
import com.ixsanix.coupons.utils.ImageLoaderUtils;

import java.util.List;

public class PreferentialCashDialog {

    private Dialog dialog;

    /**
     * Both arguments are dereferenced without checks, so a null record or a null list throws.
     */
    public void showDialog(Context context, PreferntialWordBean.TicketRecord preferntialWordBean,
                           List<PreferntialWordBean.DataBean> list) {
        dismiss();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_prefent_cash, null);
        dialog = new Dialog(context, R.style.dialog_bg_style);
        dialog.setContentView(view);

        ImageView img1 = view.findViewById(R.id.img1);
        ImageView img2 = view.findViewById(R.id.img2);
        ImageView img3 = view.findViewById(R.id.img3);
        ImageView img4 = view.findViewById(R.id.img4);
        ImageView img5 = view.findViewById(R.id.img5);
        ImageView img6 = view.findViewById(R.id.img6);
        ImageView img7 = view.findViewById(R.id.img7);
        ImageView img8 = view.findViewById(R.id.img8);

        // The placeholder and the error image are the same card, so a slot shows that card while
        // loading or when its URL fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.img_card)
                .error(R.mipmap.img_card);

        // When assertValidRequest is false, no image is loaded; the slots keep the layout's
        // images, while the text fields below are still filled.
        if (ImageLoaderUtils.assertValidRequest(context)) {
            // Each entry is tested against all eight sort values. Entries with a sort outside 1–8
            // are skipped, and slots with no matching entry are never loaded, so they keep the
            // layout image rather than the placeholder. For example, sorts [3, 1] load the first
            // URL into img3 and the second into img1 and leave img2 and img4–img8 untouched. With
            // a duplicate sort, both requests target the same view, and Glide replaces the earlier
            // one with the later.
            for (int i = 0; i < list.size(); i++){
                if (list.get(i).getSort() == 1){
                    Glide.with(context)
                            .load(list.get(i).getPictureUrl())
                            .apply(options)
                            .into(img1);
                }
                if (list.get(i).getSort() == 2){
                    Glide.with(context)
                            .load(list.get(i).getPictureUrl())
                            .apply(options)
                            .into(img2);
                }
                if (list.get(i).getSort() == 3){
                    Glide.with(context)
                            .load(list.get(i).getPictureUrl())
                            .apply(options)
                            .into(img3);
                }
                if (list.get(i).getSort() == 4){
                    Glide.with(context)
                            .load(list.get(i).getPictureUrl())
                            .apply(options)
                            .into(img4);
                }
                if (list.get(i).getSort() == 5){
                    Glide.with(context)
                            .load(list.get(i).getPictureUrl())
                            .apply(options)
                            .into(img5);
                }
                if (list.get(i).getSort() == 6){
                    Glide.with(context)
                            .load(list.get(i).getPictureUrl())
                            .apply(options)
                            .into(img6);
                }
                if (list.get(i).getSort() == 7){
                    Glide.with(context)
                            .load(list.get(i).getPictureUrl())
                            .apply(options)
                            .into(img7);
                }
                if (list.get(i).getSort() == 8){
                    Glide.with(context)
                            .load(list.get(i).getPictureUrl())
                            .apply(options)
                            .into(img8);
                }
            }
        }

        TextView batchEditText = view.findViewById(R.id.batchEdot);
        batchEditText.setText(preferntialWordBean.getOrderId());

        TextView prizeEditText = view.findViewById(R.id.prizeEdit);
        prizeEditText.setText(preferntialWordBean.getGift());

        TextView stausEditText = view.findViewById(R.id.statusEdit);
        // Status 1 shows the "to redeem" label; every other value shows the "claimed" label.
        stausEditText.setText(preferntialWordBean.getStatus() == 1 ? "待兑奖" : "已领取");

        TextView okButton = view.findViewById(R.id.okBtn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window dialogWindow = dialog.getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is the device width less dip2px(context, 100), the same sizing as the other
        // dialogs.
        lp.width = BaseAppUtil.getDeviceWidth(context) - BaseAppUtil.dip2px(context,100);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        // Unlike the privacy dialog, a tap outside closes this one.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }
}
