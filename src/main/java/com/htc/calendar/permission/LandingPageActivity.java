/*
 * Explanation page shown after permissions were denied. It reads the denied permission names from
 * the launching intent and lists their permission groups in the body text. Its single button opens
 * the app's system settings page and closes this page. Callers start it through startLandingPage,
 * which puts the array under the same key that onCreate reads back.
 */
package com.htc.calendar.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.calendar.HtcAssetUtils;
import com.htc.calendar.HtcUtils;
import com.htc.calendar.R;
import com.htc.calendar.widget.Activity.ActionBarActivity;
import com.htc.lib1.cc.widget.HtcRimButton;

public class LandingPageActivity extends ActionBarActivity implements View.OnClickListener {

    private HtcRimButton actionButton;
    private TextView bodyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing_page);
        setActivityBackground();
        // Stays null when there is no intent or no extra; generateLandingPageBody then returns
        // null, and that null becomes the body text.
        String[] permissions = null;
        Intent intent = getIntent();
        if(null != intent) {
            permissions = intent.getStringArrayExtra(RequestPermissionUtil.KEY_DESIRED_PERMISSION);
        }
        initViews(permissions);
    }

    private void initViews(String[] permissions) {
        Resources res = getResources();

        setActionbarPrimaryText(getString(R.string.app_name));
        LinearLayout baseLayout = (LinearLayout)findViewById(R.id.ll_landing);
        FrameLayout.LayoutParams baseLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        int margin = (int)res.getDimension(R.dimen.clock_lean_back_label_setting_list_padding_side);
        int width = HtcAssetUtils.getScreenWidth(this);
        // Each side margin is 16.7% of the screen width, truncated to an int; a 1080 px wide
        // screen gets 180 px on both sides.
        int land_padding_side = (int)(width * 0.167);
        baseLp.setMargins(land_padding_side, margin, land_padding_side, margin);
        baseLp.gravity = Gravity.CENTER;
        baseLayout.setLayoutParams(baseLp);

        actionButton = (HtcRimButton)findViewById(R.id.action_button);
        actionButton.setText(HtcUtils.toUpperCase(getString(R.string.GoToSettings)));
        actionButton.setOnClickListener(this);

        bodyText = (TextView)findViewById(R.id.body_text);
        bodyText.setText(RequestPermissionUtil.generateLandingPageBody(this,permissions));
    }

    @Override
    public void onClick(final View v) {
        // Only the settings button is wired to this listener. The page finishes right after
        // launching settings, so it is gone when the user comes back.
        if(v == actionButton) {
            RequestPermissionUtil.goToAppInfo(this);
            finish();
        }
    }

    /**
     * Always returns true. The extra is left out when the array is null, which makes onCreate see
     * no permissions.
     */
    public static boolean startLandingPage(Activity caller, String[] Permissions) {
        Intent intent = new Intent(caller, LandingPageActivity.class);
        if(null != Permissions) {
            intent.putExtra(RequestPermissionUtil.KEY_DESIRED_PERMISSION, Permissions);
        }
        caller.startActivity(intent);
        return true;
    }
}
