package app.core.common.ui.base;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.selrilin.xiaotaohong.R;

import java.util.Observable;
import java.util.Observer;

import app.core.common.ui.base.dialog.LoadingDialog;

/**
 * Base of the app's screens. A screen that returns a layout from getLayoutId() gets it set in
 * onCreate; the others set their own. It observes the session events (an observer registers
 * itself): event 10 means this account was signed in elsewhere. Every token-expired hook the
 * screens call leads back to the login screen.
 */
public class BaseActivity extends AppCompatActivity implements Observer {
    /** Session event: this account was signed in on another device. */
    public static final int EVENT_KICK_OUT = 10;
    private static final String LOGIN_ACTIVITY = "com.selrilin.xiaotaohong.login.ui.LoginActivity";

    protected String TAG = getClass().getSimpleName();
    protected String logTag = TAG;
    /** Light status bar; a screen clears it before super.onCreate to keep its own. */
    protected boolean autoStatusBar = true;
    private LoadingDialog loadingDialog;

    /** The screen's layout, or 0 when the screen sets its content itself. */
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (autoStatusBar) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        }
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
    }

    @Override
    public void update(Observable observable, Object arg) {
        if (arg instanceof Integer && (Integer) arg == EVENT_KICK_OUT) {
            runOnUiThread(() -> startLogin(true));
        }
    }

    public void showLoading(String message) {
        hideLoading();
        loadingDialog = new LoadingDialog(this, message);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /** Token expired or invalid: back to the login screen. Each screen calls one of these names. */
    public void reLogin() {
        startLogin(false);
    }

    public void onTokenExpired() {
        reLogin();
    }

    public void onTokenInvalid() {
        reLogin();
    }

    public void handleAuthInvalid() {
        reLogin();
    }

    public void onLoginExpired() {
        reLogin();
    }

    public void handleLoginExpired() {
        reLogin();
    }

    /** Tells the user the sign-in is no longer valid; its only button goes to login. */
    public void showForceLogoutDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.login_invalid_tips)
                .setCancelable(false)
                .setPositiveButton(R.string.relogin, (dialog, which) -> reLogin())
                .show();
    }

    /** Opens login over a cleared task; kickOut makes it explain that another device signed in. */
    private void startLogin(boolean kickOut) {
        Intent intent = new Intent().setClassName(this, LOGIN_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("kick_out", kickOut);
        startActivity(intent);
        finish();
    }
}
