/*
 * Locks a get-code button for 60 seconds and shows the seconds left on it. On finish it turns the
 * button back on and restores its original label; start() must be called to begin.
 */
package com.lorsadex.mobile.ui.weight;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Turns a "get code" button off for 60 seconds, showing the seconds left, then back on.
 */
public class CountDownTimerButton extends CountDownTimer {
    private final Button button;
    private final CharSequence text;

    public CountDownTimerButton(Button button) {
        // The countdown lasts 60 000 ms and ticks every 1000 ms.
        super(60000, 1000);
        this.button = button;
        // Saves the label so onFinish can put it back.
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Rounds up, so 59 990 ms shows "60s" and 500 ms shows "1s".
        button.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(text);
    }
}
