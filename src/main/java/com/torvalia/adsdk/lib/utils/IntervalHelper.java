/*
 * Keeps per-key last-run times in static maps to decide whether an action is due again; callers
 * test with overstepIntervalTime or checkIntervalTime and record a run with writeLastTime. Keys
 * without their own timeout use 30 seconds.
 */
package com.torvalia.adsdk.lib.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class IntervalHelper {

    public static final String KEY_MAC_ADDRESS = "key_max_address";

    /**
     * Cleared by resetIntervalData, while configured timeouts stay.
     */
    private static Map<String, Long> lastTimeMap = new HashMap<>();

    private static Map<String, Long> timeOutMap = new HashMap<>();

    //毫秒
    private static final long ONE_SECOND = 1000;

    static {
        // KEY_MAC_ADDRESS gets a timeout of one hour, 3600000 ms.
        timeOutMap.put(KEY_MAC_ADDRESS, 60 * 60 * ONE_SECOND);
    }

    /**
     * lastTime 0 means never recorded. With a 30000 ms timeout, a run 31000 ms ago gives true and
     * one exactly 30000 ms ago gives false, because the test is strict.
     */
    private static boolean checkIntervalTime(long lastTime, long timeOutMillis, boolean defalutRet) {
        if (lastTime == 0) {
            return defalutRet;
        }
        return (System.currentTimeMillis() - lastTime) > timeOutMillis;
    }

    /**
     * A null or empty key leaves lastTime at 0, so the result is defalutRet.
     */
    public static boolean checkIntervalTime(String key, boolean defalutRet) {
        long lastTime = 0;
        long timeout = 30 * ONE_SECOND;
        if (!TextUtils.isEmpty(key)) {
            Long time = lastTimeMap.get(key);
            if (time != null) {
                lastTime = time;
            }
            time = timeOutMap.get(key);
            if (time != null) {
                timeout = time;
            }
        }
        return checkIntervalTime(lastTime, timeout, defalutRet);
    }

    /**
     * 是否针对key执行操作超过间隔时间
     */
    public static boolean overstepIntervalTime(String key) {
        // Passing true makes a key that was never written count as due.
        return checkIntervalTime(key, true);
    }

    public static void writeLastTime(String key) {
        lastTimeMap.put(key, System.currentTimeMillis());
    }

    public static void resetIntervalData() {
        lastTimeMap.clear();
    }
}
