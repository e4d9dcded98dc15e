/*
 * Stores search history as key/value strings in one private SharedPreferences file. Every method
 * opens the same file by name, so entries written through any context of the app are seen by the
 * others.
 */
package com.zalvitor.zhongleyi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 搜索历史,保存在SharedPreferences里
 */
public class SearchHistoryUtils {

    private static final String FILE_NAME = "search_history";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static Map<String, ?> getAll(Context context) {
        // Returns every stored entry, whatever the keys are.
        return getSp(context).getAll();
    }

    public static void put(Context context, String key, String value) {
        // Putting an existing key replaces its value, so repeats do not pile up. apply() updates
        // memory at once and writes to disk in the background.
        getSp(context).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }

    public static void clear(Context context) {
        // Removes every entry in the file, not only ones added through put.
        getSp(context).edit().clear().apply();
    }
}
