/*
 * Reports whether a call comes within 2000 ms of the previous call; every call, fast or not, moves
 * the stored time forward.
 */
package app.util;

public class ClickThrottle {
    public static final int MIN_INTERVAL_MS = 2000;
    public static long lastClickTime = 0;

    /**
     * 判断是否短时间内连续点击（防抖动）
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean isFast = (now - lastClickTime) <= MIN_INTERVAL_MS;
        lastClickTime = now;
        return isFast;
    }
}
