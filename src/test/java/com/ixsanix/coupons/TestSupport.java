package com.ixsanix.coupons;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixsanix.coupons.base.BaseApplication;
import com.ixsanix.coupons.bean.AppModel;
import com.ixsanix.coupons.bean.UserInfoBean;
import com.ixsanix.coupons.config.Constants;
import com.ixsanix.coupons.utils.CustomClick;
import com.ixsanix.coupons.utils.PreferenceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Shared by the tests and the start: the backend stand-in on this JVM's port, and waiting for replies. */
public final class TestSupport {
    private static final int PORT = freePort();
    public static BackendServer backend;

    static {
        // HttpApi builds its URLs once, from this setting, when it is first used.
        System.setProperty("coupons.server", "http://127.0.0.1:" + PORT);
    }

    private TestSupport() {
    }

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A backend with fresh state from its data file, on the port the app is pointed at. */
    public static BackendServer restartBackend() throws IOException {
        if (backend != null) {
            backend.stop();
        }
        backend = BackendServer.start(PORT);
        return backend;
    }

    /**
     * Opens CustomClick's gate: it is static and counts wall-clock time, so the last tap of the
     * test before could drop a test's first tap.
     */
    public static void openClickGate() throws ReflectiveOperationException {
        Field last = CustomClick.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /** Runs the main looper until the condition holds: replies arrive from the network thread. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** POSTs a JSON body to the backend and answers its envelope. */
    public static JSONObject post(String path, Object... keyValues) throws IOException {
        JSONObject body = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            body.put((String) keyValues[i], keyValues[i + 1]);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Signs the phone in by SMS code and keeps the user as LogoOtherActivity does after its login. */
    public static UserInfoBean login(String phone) throws IOException {
        post("/3699MallLogin/mobilePhone/send", "phone", phone);
        JSONObject reply = post("/3699MallLogin/mobilePhone/login", "phone", phone, "code", backend.smsCode(phone));
        UserInfoBean bean = reply.getObject("data", UserInfoBean.class);
        PreferenceUtils.setPrefString(BaseApplication.getContext(), Constants.PLAYERID, bean.getId());
        PreferenceUtils.setPrefString(BaseApplication.getContext(), Constants.USER_NAME, bean.getNickname());
        PreferenceUtils.setPrefString(BaseApplication.getContext(), Constants.PHONE, bean.getPhone());
        PreferenceUtils.setPrefString(BaseApplication.getContext(), Constants.USER_HEAD_IMG, bean.getHeadImgUrl());
        PreferenceUtils.setPrefBoolean(BaseApplication.getContext(), Constants.ISLOGON, true);
        AppModel.getInstance().setBean(bean);
        return bean;
    }

    /** The texts of the shown TextViews (buttons and edits too) under a view. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
