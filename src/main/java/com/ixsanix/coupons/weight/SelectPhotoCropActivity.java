/*
 * startAndCropOval puts the flag, a colour resource id and the target size in px into the launch
 * intent. initCreate registers the screen and opens an ACTION_GET_CONTENT image picker. The reply
 * arrives in onActivityResult, which crops on the main thread and then always finishes. cropOval
 * and onActivityResult read their extras back from the launch intent, and onDestroy unregisters
 * the screen under the same key.
 */
package com.ixsanix.coupons.weight;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.ixsanix.coupons.base.ActivityTaskManager;
import com.ixsanix.coupons.base.BaseActivity;
import com.liang530.photopicker.beans.SelectPhotoEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Screen without a view: opens the system image picker, centre-crops the picked image to
 * width x height px inside an oval on the given background colour, saves it as a PNG in the cache
 * dir and posts SelectPhotoEvent(flag, path) on EventBus. A cancelled pick just finishes.
 */
public class SelectPhotoCropActivity extends BaseActivity {

    /**
     * Request code matched in onActivityResult to recognise the picker's reply.
     */
    private static final int REQUEST_PICK = 1;

    /**
     * The extra keys must match those read in cropOval and onActivityResult. colorRes is resolved
     * with ContextCompat.getColor, so it must be a colour resource id, not a colour value.
     */
    public static void startAndCropOval(Activity activity, String flag, int colorRes, int width, int height) {
        Intent intent = new Intent(activity, SelectPhotoCropActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("colorRes", colorRes);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        activity.startActivity(intent);
    }

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        // Paired with removeActivity in onDestroy under the same key.
        ActivityTaskManager.getInstance().putActivity("SelectPhotoCropActivity", this);
        // A recreated screen is already waiting for the picker.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty reply skips the crop, but finish() below still runs.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = cropOval(data.getData());
            // A null path means the decode, the bitmap creation or the write failed; no event is
            // posted in that case.
            if (path != null) {
                EventBus.getDefault().post(new SelectPhotoEvent(getIntent().getStringExtra("flag"), path));
            }
        }
        finish();
    }

    private String cropOval(Uri uri) {
        // Missing extras give 0, and Bitmap.createBitmap rejects a zero size; the catch then turns
        // that into a null result.
        int width = getIntent().getIntExtra("width", 0);
        int height = getIntent().getIntExtra("height", 0);
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            // decodeStream returns null for data it cannot decode, and the resulting exception on
            // src is caught below, giving null.
            Bitmap src = BitmapFactory.decodeStream(in);
            // Scale so the image covers the target, then keep its centre.
            float scale = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            // For example, a 400x300 image cropped to 200x200 gives scale = max(0.5, 0.667) =
            // 0.667. The image is scaled to about 267x200 and shifted by (200 - 266.7) / 2 ≈ -33
            // px on x, so about 33 px are cut from each side.
            matrix.postTranslate((width - src.getWidth() * scale) / 2f, (height - src.getHeight() * scale) / 2f);
            Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            // The colour fills the whole bitmap before the clip, so the corners outside the oval
            // keep it.
            canvas.drawColor(ContextCompat.getColor(this, getIntent().getIntExtra("colorRes", 0)));
            Path oval = new Path();
            oval.addOval(new RectF(0, 0, width, height), Path.Direction.CW);
            // Clips to the ellipse inscribed in the full bitmap, which is a circle when width
            // equals height.
            canvas.clipPath(oval);
            canvas.drawBitmap(src, matrix, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
            // The time-stamped name gives each crop a new file in the cache dir; earlier crops are
            // not removed here.
            File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
            try (OutputStream os = new FileOutputStream(file)) {
                out.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onDestroy() {
        ActivityTaskManager.getInstance().removeActivity("SelectPhotoCropActivity");
        super.onDestroy();
    }

}
