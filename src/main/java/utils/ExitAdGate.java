package utils;

import android.os.SystemClock;

/**
 * A time window in which a second back press leaves the exit screen.
 */
public class ExitAdGate {
    private static long exitDeadline;

    public static void startExitTimer(long millis) {
        // uptimeMillis does not follow wall-clock changes and stops during deep sleep.
        exitDeadline = SystemClock.uptimeMillis() + millis;
    }

    public static boolean canExit() {
        // False before any timer has started and once the window has passed.
        return SystemClock.uptimeMillis() < exitDeadline;
    }
}
