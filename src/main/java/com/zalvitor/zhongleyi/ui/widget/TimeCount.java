/*
 * Drives a countdown on a button: each tick shows the remaining whole seconds and keeps the button
 * unclickable with the disabled background. When time runs out, the button shows a resend prompt
 * with the other background and becomes clickable again, and a registration screen is told to set
 * its checked state. Counting begins only once the inherited start() is called.
 */
package com.zalvitor.zhongleyi.ui.widget;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

import com.zalvitor.zhongleyi.R;
import com.zalvitor.zhongleyi.ui.activity.UserRegistrationActivity;

public class TimeCount extends CountDownTimer {

    private Button button;
    private Activity activity;

    public TimeCount(Button button, long time, long interval, Activity activity) {
        super(time, interval);
        this.button = button;
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 4999 ms left shows (4).
        String time = "(" + (millisUntilFinished / 1000) + ")秒";
        setButtonInfo(time, "#c1c1c1", false, 0);
    }

    @Override
    public void onFinish() {
        setButtonInfo("重新获取", "#f95353", true, 1);
        if (activity instanceof UserRegistrationActivity) {
            UserRegistrationActivity registration = (UserRegistrationActivity) activity;
            registration.setChecked(true);
        }
    }

    private void setButtonInfo(String text, String color, boolean flag, int type) {
        button.setText(text);
        // A type other than 0 or 1 leaves the background as it was.
        if (type == 1) {
            button.setBackgroundResource(R.drawable.send_again_corner);
        } else if (type == 0) {
            button.setBackgroundResource(R.drawable.send_false_corner);
        }
        button.setClickable(flag);
    }

}
