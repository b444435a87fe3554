package app.player.support;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

/**
 * Remote-inactivity timer. After limitMs without a key press the listener is warned and a
 * countdown starts; when it runs out the listener is told the countdown finished. A limit of 0 or
 * less turns the timer off.
 */
public class RemoteCountdown {

    public interface Listener {
        void onCountdownWarning();

        void onCountdownFinished();
    }

    public interface CountdownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    /**
     * How long the warning counts down before the countdown finishes.
     */
    private static final long WARNING_MS = 5 * 60 * 1000;

    private static final long TICK_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Listener listener;

    private final long limitMs;

    private final Runnable warning = this::warn;

    private CountdownListener countdownListener;

    private CountDownTimer countdown;

    public RemoteCountdown(Listener listener, long limitMs) {
        this.listener = listener;
        this.limitMs = limitMs;
    }

    public void setListener(CountdownListener countdownListener) {
        this.countdownListener = countdownListener;
    }

    public void start() {
        if (limitMs > 0) {
            handler.postDelayed(warning, limitMs);
        }
    }

    /**
     * A key press: a running countdown is ended without finishing, and the wait starts again.
     */
    public void reset() {
        handler.removeCallbacks(warning);
        if (countdown != null) {
            countdown.cancel();
            countdown = null;
            if (countdownListener != null) {
                countdownListener.onFinish();
            }
        }
        start();
    }

    /**
     * A key press while warned: the countdown starts again from the full warning time.
     */
    public void restart() {
        if (countdown != null) {
            countdown.cancel();
        }
        startCountdown();
    }

    private void warn() {
        listener.onCountdownWarning();
        startCountdown();
    }

    private void startCountdown() {
        countdown = new CountDownTimer(WARNING_MS, TICK_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (countdownListener != null) {
                    countdownListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                countdown = null;
                if (countdownListener != null) {
                    countdownListener.onFinish();
                }
                listener.onCountdownFinished();
            }
        }.start();
    }
}
