/*
 * Lets the user pick which of five items to show, each stored as a boolean under a key in the
 * preference group named by MORETRENDACTIVITY. onCreate loads the five stored values into the show
 * fields and the check boxes. A tap on a row flips its box and field, and only the finished view
 * writes all five back before closing. Cancel and the back key close the screen without saving, so
 * toggles made since it opened are dropped.
 */
package com.syteza.zhealthy.interpretation;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syteza.zhealthy.BaseActivity;
import com.syteza.zhealthy.R;
import com.syteza.zhealthy.util.SPUtil;
import com.syteza.zhealthy.util.Utils;

public class MoreTrendActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The group name and the five keys below address the saved choices. Changing any of these
     * strings leaves earlier values unread, and each choice falls back to its default.
     */
    public static final String MORETRENDACTIVITY = "MoreTrendActivity";
    public static final String CHECKBOXONE = "CHECKBOXONE";
    public static final String CHECKBOXTWO = "CHECKBOXTWO";
    public static final String CHECKBOXTHREE = "CHECKBOXTHREE";
    public static final String CHECKBOXFOUR = "CHECKBOXFOUR";
    public static final String CHECKBOXFIVE = "CHECKBOXFIVE";

    private Context context;

    private LinearLayout rl_one;
    private LinearLayout rl_two;
    private LinearLayout rl_three;
    private LinearLayout rl_four;
    private LinearLayout rl_five;

    private CheckBox cb_one;
    private CheckBox cb_two;
    private CheckBox cb_three;
    private CheckBox cb_four;
    private CheckBox cb_five;

    private boolean showRunningDistance;
    private boolean showClimb;
    private boolean showHeartRate;
    private boolean showBloodOxygen;
    private boolean showWeight;

    private TextView tv_cancel;
    private TextView tv_finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.activity_more_trent);
        showRunningDistance = SPUtil.getBool(context, MoreTrendActivity.MORETRENDACTIVITY, MoreTrendActivity.CHECKBOXONE, false);
        showClimb = SPUtil.getBool(context, MoreTrendActivity.MORETRENDACTIVITY, MoreTrendActivity.CHECKBOXTWO, false);
        // Heart rate is the only choice whose default is not false. With nothing stored yet, it is
        // on exactly when Utils.isHaveheartRateSenser returns true for this context. Otherwise it
        // starts unchecked.
        showHeartRate = SPUtil.getBool(context, MoreTrendActivity.MORETRENDACTIVITY, MoreTrendActivity.CHECKBOXTHREE, Utils.isHaveheartRateSenser(context));
        showBloodOxygen = SPUtil.getBool(context, MoreTrendActivity.MORETRENDACTIVITY, MoreTrendActivity.CHECKBOXFOUR, false);
        showWeight = SPUtil.getBool(context, MoreTrendActivity.MORETRENDACTIVITY, MoreTrendActivity.CHECKBOXFIVE, false);

        tv_cancel = (TextView) this.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_finished = (TextView) this.findViewById(R.id.tv_finished);
        tv_finished.setOnClickListener(this);

        rl_one = (LinearLayout) this.findViewById(R.id.rl_one);
        // Clicks on each row are handled in onClick, which toggles the matching check box.
        rl_one.setOnClickListener(this);
        rl_two = (LinearLayout) this.findViewById(R.id.rl_two);
        rl_two.setOnClickListener(this);
        rl_three = (LinearLayout) this.findViewById(R.id.rl_three);
        rl_three.setOnClickListener(this);
        rl_four = (LinearLayout) this.findViewById(R.id.rl_four);
        rl_four.setOnClickListener(this);
        rl_five = (LinearLayout) this.findViewById(R.id.rl_five);
        rl_five.setOnClickListener(this);

        cb_one = (CheckBox) this.findViewById(R.id.cb_one);
        cb_one.setChecked(showRunningDistance);
        cb_two = (CheckBox) this.findViewById(R.id.cb_two);
        cb_two.setChecked(showClimb);
        cb_three = (CheckBox) this.findViewById(R.id.cb_three);
        cb_three.setChecked(showHeartRate);
        cb_four = (CheckBox) this.findViewById(R.id.cb_four);
        cb_four.setChecked(showBloodOxygen);
        cb_five = (CheckBox) this.findViewById(R.id.cb_five);
        cb_five.setChecked(showWeight);

    }

    @Override
    public void onClick(View v) {
        // Each row case reads its box's current state, inverts it, and stores the result both in
        // the show field and back on the box, so the field always equals what is displayed. For
        // example, tapping the second row while cb_two is checked sets showClimb to false and
        // unchecks the box.
        switch (v.getId()) {
            case R.id.rl_one:
                showRunningDistance = !cb_one.isChecked();
                cb_one.setChecked(showRunningDistance);
                break;
            case R.id.rl_two:
                showClimb = !cb_two.isChecked();
                cb_two.setChecked(showClimb);
                break;
            case R.id.rl_three:
                showHeartRate = !cb_three.isChecked();
                cb_three.setChecked(showHeartRate);
                break;
            case R.id.rl_four:
                showBloodOxygen = !cb_four.isChecked();
                cb_four.setChecked(showBloodOxygen);
                break;
            case R.id.rl_five:
                showWeight = !cb_five.isChecked();
                cb_five.setChecked(showWeight);
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_finished:
                // Only this branch persists anything. All five values are saved before finish is
                // called, in the same order as the keys.
                SPUtil.saveBool(context, MoreTrendActivity.MORETRENDACTIVITY, MoreTrendActivity.CHECKBOXONE, showRunningDistance);
                SPUtil.saveBool(context, MoreTrendActivity.MORETRENDACTIVITY, MoreTrendActivity.CHECKBOXTWO, showClimb);
                SPUtil.saveBool(context, MoreTrendActivity.MORETRENDACTIVITY, MoreTrendActivity.CHECKBOXTHREE, showHeartRate);
                SPUtil.saveBool(context, MoreTrendActivity.MORETRENDACTIVITY, MoreTrendActivity.CHECKBOXFOUR, showBloodOxygen);
                SPUtil.saveBool(context, MoreTrendActivity.MORETRENDACTIVITY, MoreTrendActivity.CHECKBOXFIVE, showWeight);
                finish();
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
