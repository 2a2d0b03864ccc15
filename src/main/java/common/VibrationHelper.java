/*
 * Wraps the system Vibrator for the game, looking the service up on every call. The one-shot and
 * waveform calls return quietly when there is no vibrator.
 */
package common;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

/** Vibration for the game: one shot, a waveform from comma-separated millisecond timings, cancel. */
public class VibrationHelper {
    private static Vibrator vibrator(Context context) {
        return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static void vibrateOneShot(Context context, int milliseconds, int amplitude) {
        Vibrator v = vibrator(context);
        if (v == null || !v.hasVibrator()) return;
        // An amplitude of 0 or less falls back to the device default; a positive one is passed on,
        // where the platform accepts 1 to 255.
        v.vibrate(VibrationEffect.createOneShot(milliseconds, amplitude > 0 ? amplitude : VibrationEffect.DEFAULT_AMPLITUDE));
    }

    public static void vibrateWaveform(Context context, String timings, int repeat) {
        Vibrator v = vibrator(context);
        if (v == null || !v.hasVibrator() || timings == null || timings.trim().isEmpty()) return;
        // "0, 200,100" parses to {0, 200, 100} after trimming. A non-numeric part throws
        // NumberFormatException. repeat is the index to loop from, or -1 to play once.
        String[] parts = timings.split(",");
        long[] pattern = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            pattern[i] = Long.parseLong(parts[i].trim());
        }
        v.vibrate(VibrationEffect.createWaveform(pattern, repeat));
    }

    public static void cancelVibration(Context context) {
        Vibrator v = vibrator(context);
        if (v != null) v.cancel();
    }
}
