package com.galvafen.travelcontract.viewdata;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Countdown after a code has been sent: the get-code button is off and the tip shows the seconds
 * left, then the button is on again.
 */
public class MyCountTimer extends CountDownTimer {
    private final TextView tip;
    private final RelativeLayout button;

    public MyCountTimer(long millisInFuture, long countDownInterval, Activity activity, TextView tip,
                        RelativeLayout button) {
        super(millisInFuture, countDownInterval);
        this.tip = tip;
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        tip.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        tip.setText("重新获取");
    }
}
