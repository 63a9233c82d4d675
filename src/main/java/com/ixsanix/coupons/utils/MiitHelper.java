/*
 * Fetches the device's advertising identifiers through MdidSdkHelper and passes the OAID to an
 * AppIdsUpdater. The constructor loads a native library and throws if the SDK version code differs
 * from HELPER_VERSION_CODE. getDeviceIds initialises the certificate read from an asset file, then
 * starts the SDK with this object as listener. For most failure codes it calls onSupport itself
 * with an empty supplier, so the caller still gets a callback; onSupport logs the identifiers and
 * forwards the OAID.
 */
package com.ixsanix.coupons.utils;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MiitHelper implements IIdentifierListener {
    public static final String TAG = "MiitHelper";
    public static final String ASSET_FILE_NAME_CERT = "com.game3699.minigame.cert.pem";

    /**
     * Must equal MdidSdkHelper.SDK_VERSION_CODE exactly, or construction fails, so change both
     * together.
     */
    public static final int HELPER_VERSION_CODE = 20210301;

    public boolean isSDKLogOn = true;

    public interface AppIdsUpdater {
        void onIdsValid(String oaid);
    }

    /**
     * Set true only after InitCert succeeds, so a failed certificate init is retried on the next
     * getDeviceIds call and a successful one is never repeated.
     */
    private boolean isCertInit = false;

    private AppIdsUpdater _listener;

    private final AppIdsUpdater appIdsUpdater;

    public MiitHelper(AppIdsUpdater appIdsUpdater) {
        // Loaded before the version check, so a missing library fails construction even when
        // versions match.
        System.loadLibrary("nllvm1623827671");
        int sdkversion = MdidSdkHelper.SDK_VERSION_CODE;
        if (sdkversion != HELPER_VERSION_CODE) {
            Log.e(TAG, "SDK version incorrect.");
            throw new RuntimeException("SDK version incorrect");
        }
        this.appIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context cxt) {
        if (!isCertInit) {
            // If the asset cannot be read, loadPemFromAssetFile returns an empty string and
            // InitCert receives that.
            isCertInit = MdidSdkHelper.InitCert(cxt, loadPemFromAssetFile(cxt, ASSET_FILE_NAME_CERT));
            if (!isCertInit) {
                Log.w(TAG, "getDeviceIds: cert init failed");
            }
        }

        int errCode = MdidSdkHelper.InitSdk(cxt, isSDKLogOn, this);
        String errMsg = "";
        // 失败时用空的 supplier 回调
        IdSupplierImpl _supplier = new IdSupplierImpl();
        // The failure branches below call onSupport with an empty supplier so the updater is still
        // called. The async and sync success codes do not call it here and rely on the listener
        // passed to InitSdk, and an unknown code gives no callback from this method.
        if (errCode == 1008616) {
            errMsg = "cert not init or check not pass";
            Log.w(TAG, errMsg);
            onSupport(_supplier);

        } else if (errCode == 1008612) {
            errMsg = "device not supported";
            Log.w(TAG, errMsg);
            onSupport(_supplier);

        } else if (errCode == 1008613) {
            errMsg = "failed to load config file";
            Log.w(TAG, errMsg);
            onSupport(_supplier);

        } else if (errCode == 1008611) {
            errMsg = "manufacturer not supported";
            Log.w(TAG, errMsg);
            onSupport(_supplier);

        } else if (errCode == 1008614) {
            errMsg = "result delay (async)";
            Log.i(TAG, errMsg);

        } else if (errCode == 1008615) {
            errMsg = "sdk call error";
            Log.w(TAG, errMsg);
            onSupport(_supplier);

        } else if (errCode == 1008610) {
            errMsg = "result ok (sync)";
            Log.i(TAG, errMsg);

        } else {
            errMsg = "getDeviceIds: unknown code: " + errCode;
            Log.w(TAG, errMsg);
        }
    }

    @Override
    public void onSupport(IdSupplier _supplier) {
        // A null supplier or updater ends handling, and nothing is forwarded for this result.
        if (_supplier == null) {
            Log.w(TAG, "onSupport: supplier is null");
            return;
        }
        if (this.appIdsUpdater == null) {
            Log.w(TAG, "onSupport: callbackListener is null");
            return;
        }

        final StringBuilder builder = new StringBuilder();
        builder.append("support: ").append(_supplier.isSupported() ? "true" : "false").append("\n")
                .append("limit: ").append(_supplier.isLimited() ? "true" : "false").append("\n")
                .append("OAID: ").append(_supplier.getOAID()).append("\n")
                .append("VAID: ").append(_supplier.getVAID()).append("\n")
                .append("AAID: ").append(_supplier.getAAID()).append("\n");
        // The summary is only logged; the updater receives just the OAID.
        final String idsInfo = builder.toString();

        Log.d(TAG, "onSupport: ids: \n" + idsInfo);

        // 回调OAID
        this.appIdsUpdater.onIdsValid(_supplier.getOAID());
    }

    /**
     * Appends a newline after every line, so a file without a final newline gains one. Decodes
     * with the platform default charset and returns an empty string if the asset cannot be opened
     * or read.
     */
    public static String loadPemFromAssetFile(Context cxt, String fileName) {
        try (InputStream in = cxt.getAssets().open(fileName)) {
            // BufferedReader可以一行行的读，速度较快
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = br.readLine()) != null) {
                builder.append(line).append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile" + " failed " + fileName);
            return "";
        }
    }
}
