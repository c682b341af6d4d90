/*
 * Screen where the user draws a LockView pattern, either to create one or to confirm the stored
 * one. initData reads the stored value, strips the user id prefix and reads the mode from the
 * SET_PATTERN_KEY extra. onPatternComplete then moves through states held in currentPassword and
 * firstPattern. With no stored pattern the user draws twice and a matching pair is saved. With a
 * stored pattern, a correct draw either finishes the screen or, in set-pattern mode, opens
 * UnlockPatternDialog. The back key is swallowed, so the screen closes through the close button or
 * one of the flow's finish calls.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.widget.LockView;

import app.net.data.UserInfo;
import app.client.core.session.SessionManager;
import app.core.common.ui.base.BaseActivity;
import app.shared.core.ui.base.dialog.UnlockPatternDialog;
import app.util.AppLogger;
import app.shared.core.util.PreferenceUtils;
import app.util.ResourceUtils;
import app.core.common.util.ToastUtils;

/**
 * 解锁密码设置页面
 */
public class UnlockPatternSettingActivity extends BaseActivity implements View.OnClickListener,
        LockView.OnDrawCompleteListener {

    public TextView closeText;
    public TextView hintText;
    public TextView resetText;
    public TextView messageText;
    public LockView lockView;

    /**
     * Stays 0 when no user is in the session, and in that case the stored prefix is "0".
     */
    public long userId;
    public boolean setPatternMode;
    /**
     * The pattern to match, without the id prefix; when it is empty, onPatternComplete takes the
     * draw-twice creation branch.
     */
    public String currentPassword = "";
    /**
     * Holds the first of the two draws while a pattern is being created, and is reset to empty
     * after a mismatch.
     */
    public String firstPattern = "";

    public static void launch(Activity activity) {
        if (activity == null) return;
        Intent intent = new Intent(activity, UnlockPatternSettingActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Stores setPattern under SET_PATTERN_KEY; launch() leaves it out, so initData reads false.
     */
    public static void launchSetPattern(Activity activity, boolean setPattern) {
        if (activity == null) return;
        Intent intent = new Intent(activity, UnlockPatternSettingActivity.class);
        intent.putExtra("SET_PATTERN_KEY", setPattern);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_unlock_pattern_setting;
    }

    private void initViews() {
        closeText = findViewById(R.id.tv_close);
        lockView = findViewById(R.id.lock);
        hintText = findViewById(R.id.tv_hint);
        resetText = findViewById(R.id.tv_reset);
        messageText = findViewById(R.id.tv_message);

        lockView.setOnDrawCompleteListener(this);
        closeText.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Mode and stored pattern are read again for the new intent, but firstPattern keeps its
        // value.
        initData(intent);
    }

    /**
     * The stored value is the user id followed by the pattern. User 7 with pattern "1235" is saved
     * as "71235" and read back here as "1235". A stored value not starting with this user's id counts
     * as no pattern.
     */
    public final void initData(Intent intent) {
        UserInfo userInfo = SessionManager.getInstance().getUserInfo();
        if (userInfo != null) {
            userId = userInfo.getId();
        }
        setPatternMode = intent.getBooleanExtra("SET_PATTERN_KEY", false);
        // The close button only shows in set-pattern mode; in the other mode the screen closes
        // only through the drawing flow, because back is blocked.
        closeText.setVisibility(setPatternMode ? View.VISIBLE : View.GONE);
        currentPassword = PreferenceUtils.getString(this, "PATTERN_PASSWORD_KEY", "");
        AppLogger.debug(TAG, "iniData-currentPassword length = " + currentPassword.length());
        if (!TextUtils.isEmpty(currentPassword)) {
            if (currentPassword.startsWith(String.valueOf(userId))) {
                hintText.setText("");
                resetText.setText(R.string.unlock_pattern_draw);
                currentPassword = currentPassword.substring(String.valueOf(userId).length());
                AppLogger.debug(TAG, "iniData-currentPassword2 length = " + currentPassword.length());
            } else {
                currentPassword = "";
            }
        }
    }

    @Override
    public void onPatternComplete(String password, boolean isReset) {
        AppLogger.debug(TAG, "password length = " + password.length());
        // A pattern shorter than four characters is rejected before any comparison and changes no
        // state; for example, "123" only shows the too-short message.
        if (password.length() < 4) {
            messageText.setTextColor(ResourceUtils.getColor(R.color.unlock_pattern_short));
            messageText.setText(R.string.unlock_pattern_too_short);
            return;
        }
        // Verification branch, taken when a stored pattern exists.
        if (!TextUtils.isEmpty(currentPassword)) {
            if (!currentPassword.equals(password)) {
                ToastUtils.showToast(R.string.unlock_pattern_error);
                messageText.setText(R.string.unlock_pattern_wrong);
                messageText.setTextColor(ResourceUtils.getColor(R.color.unlock_pattern_wrong));
            } else {
                // In set-pattern mode a correct draw does not finish directly and
                // UnlockPatternDialog decides instead. Success and failure both store an empty
                // value, which initData treats as no pattern, but only success finishes the
                // screen.
                if (setPatternMode) {
                    UnlockPatternDialog unlockPatternDialog = new UnlockPatternDialog();
                    unlockPatternDialog.setListener(new UnlockPatternDialog.Listener() {
                        @Override
                        public void onSuccess() {
                            currentPassword = "";
                            PreferenceUtils.putString(UnlockPatternSettingActivity.this, "PATTERN_PASSWORD_KEY", currentPassword);
                            finish();
                        }

                        @Override
                        public void onFailure() {
                            messageText.setText(R.string.unlock_pattern_wrong);
                            messageText.setTextColor(ResourceUtils.getColor(R.color.unlock_pattern_wrong));
                            currentPassword = "";
                            PreferenceUtils.putString(UnlockPatternSettingActivity.this, "PATTERN_PASSWORD_KEY", currentPassword);
                        }

                        @Override
                        public void onDismiss() {
                            if (!setPatternMode) {
                                finish();
                            }
                        }
                    });
                    unlockPatternDialog.show(getSupportFragmentManager(), "unlockPatternDialog");
                } else {
                    finish();
                }
            }
        } else {
            // Creation branch: the first draw is remembered and the user is asked to draw it
            // again.
            if (TextUtils.isEmpty(firstPattern)) {
                firstPattern = password;
                messageText.setTextColor(ResourceUtils.getColor(R.color.unlock_pattern_normal));
                messageText.setText(R.string.unlock_pattern_again);
            } else {
                // A second draw that differs discards the first, so the next draw counts as a
                // first draw again.
                if (!firstPattern.equals(password)) {
                    ToastUtils.showToast(R.string.unlock_pattern_mismatch);
                    firstPattern = "";
                    messageText.setTextColor(ResourceUtils.getColor(R.color.unlock_pattern_normal));
                    messageText.setText("");
                } else {
                    currentPassword = firstPattern;
                    // Only a second draw equal to the first is stored, with the userId prefix that
                    // initData expects.
                    PreferenceUtils.putString(this, "PATTERN_PASSWORD_KEY", userId + currentPassword);
                    ToastUtils.showToast(R.string.unlock_pattern_saved);
                    finish();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_close) {
            finish();
        }
    }

    /**
     * 实现该方法，屏蔽返回按键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true consumes the back key on both press and release, so it never reaches the
        // default back handling; all other keys go on to super.
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
