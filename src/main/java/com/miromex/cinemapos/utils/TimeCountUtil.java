/*
 * Countdown on a verification-code button, started with the inherited start(). Every tick disables
 * the view and writes the seconds left; onFinish restores the prompt and enables the view again.
 */
package com.miromex.cinemapos.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码倒计时：the view cannot be tapped and shows the seconds left until the time is up.
 */
public class TimeCountUtil extends CountDownTimer {

    private TextView view;

    public TimeCountUtil(long millisInFuture, long countDownInterval, TextView view) {
        super(millisInFuture, countDownInterval);
        this.view = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        view.setClickable(false);
        view.setEnabled(false);
        // Integer division truncates, so 59,400 ms left shows "59秒后重新获取".
        view.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        view.setText("重新获取验证码");
        view.setClickable(true);
        view.setEnabled(true);
    }
}
