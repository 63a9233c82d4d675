/*
 * The camera follows the activity's lifecycle. onResume opens the default camera, reads its
 * preview size, sets continuous focus when offered and registers this as the preview callback;
 * onPause unhooks and releases it. The preview starts once both the camera and the surface exist,
 * whichever comes second, tracked by hasSurface and a non-null camera. Each frame goes to
 * onPreviewFrame, which tries the reader set up in initData and returns the text on the first hit.
 */
package com.ixsanix.coupons.weight.scancode;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ixsanix.coupons.R;
import com.ixsanix.coupons.base.ActivityTaskManager;
import com.ixsanix.coupons.base.BaseActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Camera scanner: decodes preview frames with zxing (QR codes, plus bar codes when the
 * "zxingConfig" extra asks for them) and returns the text as the "codedContent" extra with
 * RESULT_OK. Back finishes with RESULT_CANCELED.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private FrameLayout returnLayout;
    private SurfaceView surfaceView;
    private Camera camera;
    /**
     * Set by the surface callbacks. onResume uses it to start the preview when the surface already
     * exists; surfaceCreated covers the opposite order.
     */
    private boolean hasSurface;
    /**
     * The camera's preview size as read in onResume, taken as the width and height of every frame
     * passed to decode.
     */
    private int frameWidth, frameHeight;
    private boolean decodeBarCode;
    /**
     * One reader reused for every frame; decodeWithState keeps the hints given once in initData.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_capture);
        ActivityTaskManager.getInstance().putActivity("CaptureActivity", this);
    }

    @Override
    protected void initView() {
        returnLayout = getView(R.id.returnLayout);
        surfaceView = getView(R.id.surfaceView);

        // Clicks reach onClick below.
        returnLayout.setOnClickListener(this);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void initData() {
        ZxingConfig config = (ZxingConfig) getIntent().getSerializableExtra("zxingConfig");
        // Without the extra, or with bar codes off, only QR codes are decoded.
        decodeBarCode = config != null && config.isDecodeBarCode();
        List<BarcodeFormat> formats = new ArrayList<>();
        formats.add(BarcodeFormat.QR_CODE);
        if (decodeBarCode) {
            formats.addAll(Arrays.asList(BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.EAN_13,
                    BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.ITF));
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Limits the reader to these formats: QR alone, or QR plus the six bar-code formats, 7 in
        // all.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        reader.setHints(hints);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Camera.open() with no argument opens the first back-facing camera.
        camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();
        frameWidth = size.width;
        frameHeight = size.height;
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            // Parameters are written back only when the focus mode changed.
            camera.setParameters(parameters);
        }
        // The screen is portrait, the camera sensor landscape.
        camera.setDisplayOrientation(90);
        // Frames arrive in the default NV21 preview format.
        camera.setPreviewCallback(this);
        if (hasSurface) {
            startPreview(surfaceView.getHolder());
        }
    }

    @Override
    public void onPause() {
        if (camera != null) {
            // The callback is removed before release so that no frame reaches a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Cleared so that surfaceCreated does not start a preview on a released camera.
            camera = null;
        }
        super.onPause();
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            // Exceptions while binding or starting are only logged; the screen then shows no
            // preview.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume then waits for surfaceCreated before starting the preview.
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The first width*height bytes of an NV21 frame are the Y plane, which
        // PlanarYUVLuminanceSource reads as luminance; a 1280x720 frame gives 921600 bytes.
        Result result = decode(data, frameWidth, frameHeight);
        // A bar code held level on the portrait screen lies upright in the landscape frame.
        if (result == null && decodeBarCode) {
            // The rotated plane swaps the sides, so a 1280x720 frame is decoded as 720 wide and
            // 1280 tall.
            result = decode(rotate(data, frameWidth, frameHeight), frameHeight, frameWidth);
        }
        if (result == null) {
            return;
        }
        // Stops further frames so the result is delivered only once before finish.
        camera.setPreviewCallback(null);
        Intent intent = new Intent();
        intent.putExtra("codedContent", result.getText());
        setResult(RESULT_OK, intent);
        finish();
    }

    private Result decode(byte[] data, int width, int height) {
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
        } catch (ReaderException e) {
            return null;
        } finally {
            // Runs after every attempt, found or not, so no state from one frame carries into the
            // next.
            reader.reset();
        }
    }

    // Turns the luminance (Y) plane of an NV21 frame 90 degrees clockwise.
    private static byte[] rotate(byte[] data, int width, int height) {
        byte[] out = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixel (x, y) moves to row x, column height-1-y of an output that is height
                // pixels wide. With width 4 and height 3, the top-left pixel lands at index 2, the
                // top-right of the new 3-wide image.
                out[x * height + height - 1 - y] = data[y * width + x];
            }
        }
        return out;
    }

    @Override
    public void onDestroy() {
        ActivityTaskManager.getInstance().removeActivity("CaptureActivity");
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // returnLayout is the only view given this listener here.
        switch (v.getId()) {
            case R.id.returnLayout:
                finish();
                break;
        }
    }

}
