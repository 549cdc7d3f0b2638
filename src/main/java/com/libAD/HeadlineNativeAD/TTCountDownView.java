package com.libAD.HeadlineNativeAD;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The native splash's countdown: shows the seconds left, from 5, and tells its listener when the
 * count starts and when it reaches 0. It stops counting once it is taken off the screen.
 */
public class TTCountDownView extends TextView {

    public interface CountDownTimerListener {
        void onStartCount();

        void onFinishCount();
    }

    private static final int COUNT_SECONDS = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountDownTimerListener countDownTimerListener;
    private int secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The count is lowered before it is shown. From 5, the ticks at 1 to 5 seconds show 4,
            // 3, 2, 1 and 0.
            secondsLeft--;
            showSeconds();
            // At 0 nothing is posted again, so onFinishCount fires once, 5 seconds after
            // startCountDown.
            if (secondsLeft > 0) {
                handler.postDelayed(this, 1000);
            } else if (countDownTimerListener != null) {
                countDownTimerListener.onFinishCount();
            }
        }
    };

    public TTCountDownView(Context context) {
        this(context, null);
    }

    public TTCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        setPadding(24, 12, 24, 12);
    }

    public void setCountDownTimerListener(CountDownTimerListener listener) {
        this.countDownTimerListener = listener;
    }

    /**
     * Starts the count from 5 seconds; a count already running starts over.
     */
    public void startCountDown() {
        // The pending tick is removed before the reset, so a restart never leaves two ticks
        // counting down at once.
        handler.removeCallbacks(tick);
        secondsLeft = COUNT_SECONDS;
        showSeconds();
        if (countDownTimerListener != null) {
            countDownTimerListener.onStartCount();
        }
        handler.postDelayed(tick, 1000);
    }

    private void showSeconds() {
        setText("跳过 " + secondsLeft);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A view taken off the screen early stops ticking, so its listener never gets
        // onFinishCount.
        handler.removeCallbacks(tick);
    }
}
