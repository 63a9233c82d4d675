/*
 * A lazily created singleton that holds only the application context, so a passed activity is not
 * kept. Each call reads or writes the stored string through PreferenceUtils, with no copy kept in
 * memory.
 */
package com.ixsanix.coupons.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods search history, newest first without repeats, kept as a JSON array in the app settings.
 */
public class SearchGoodsHistoryUtil {
    private static final String KEY_SEARCH_HISTORY = "search_goods_history";
    private static SearchGoodsHistoryUtil instance;

    private final Context context;

    private SearchGoodsHistoryUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads cannot create separate instances; the context of the first
     * caller is the one used.
     */
    public static synchronized SearchGoodsHistoryUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SearchGoodsHistoryUtil(context);
        }
        return instance;
    }

    public List<String> getSearchHistory() {
        String json = PreferenceUtils.getPrefString(context, KEY_SEARCH_HISTORY, "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        // A fresh list is parsed on each call, and addSearchHistory relies on being able to change
        // it.
        return JSON.parseArray(json, String.class);
    }

    public void addSearchHistory(String keyword) {
        List<String> history = getSearchHistory();
        // Removes the first equal entry before inserting at the front, so searching an old keyword
        // again moves it to position 0; for example, [b, a] plus a gives [a, b].
        history.remove(keyword);
        history.add(0, keyword);
        PreferenceUtils.setPrefString(context, KEY_SEARCH_HISTORY, JSON.toJSONString(history));
    }

    public void deleteAllSearchHistory() {
        PreferenceUtils.removePerference(context, KEY_SEARCH_HISTORY);
    }
}
