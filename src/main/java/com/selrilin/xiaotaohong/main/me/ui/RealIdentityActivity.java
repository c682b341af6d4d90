/*
 * Picks which certification screen to show, from a status in the launch intent or from the session
 * user's faceAuth and gender, and swaps that screen into one container with show/hide
 * transactions. onCreate and onNewIntent both call initData, which chooses a fragment and passes
 * it to switchFragment. commitFragmentSwitch then records it in currentFragment. The back button
 * reads currentFragment to step between screens, finish, or rerun initData. goddessInfo, stored
 * through setGoddessInfo, is handed to IdentityInfoFragment when stepping back. initViews must run
 * before initData, because setTitle writes to titleView.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selrilin.xiaotaohong.R;

import app.net.data.IdentityVerifyInfo;
import app.net.data.UserInfo;
import app.me.fragment.CertifiedFragment;
import app.me.fragment.FemaleVerifyFragment;
import app.me.fragment.FailedFragment;
import app.me.fragment.GoddessCertificationCenterFragment;
import app.me.fragment.IdentityInfoFragment;
import app.me.fragment.MaleVerifyFragment;
import app.me.fragment.PendingFragment;
import app.me.fragment.ProcessingFragment;
import app.me.fragment.RealIdentityResultFragment;
import app.me.fragment.UploadImageFragment;
import app.me.fragment.VerifyDoneFragment;
import app.msg.recent.BaseFragment;
import app.core.common.ui.base.BaseActivity;
import app.client.core.session.SessionManager;
import app.util.AppLogger;

public class RealIdentityActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The fragment last switched to. commitFragmentSwitch updates it and the back handler branches
     * on its class. It is null until the first switch succeeds.
     */
    public Fragment currentFragment;

    public TextView closeView;
    public ImageView backView;
    public TextView titleView;

    /**
     * Null until setGoddessInfo is called. It is passed as-is to IdentityInfoFragment when backing
     * out of the pending or processing screen.
     */
    public IdentityVerifyInfo goddessInfo;

    public static void start(Context context) {
        if (context == null) return;
        Intent intent = new Intent(context, RealIdentityActivity.class);
        context.startActivity(intent);
    }

    /**
     * initData reads this extra back. Plain start() leaves it out, so initData sees the default -1
     * and takes the user-based branch.
     */
    public static void startWithStatus(Context context, int goddessCertificationStatus) {
        if (context == null) return;
        Intent intent = new Intent(context, RealIdentityActivity.class);
        intent.putExtra("GODDESS_CERFICTION_STATUS_KEY", goddessCertificationStatus);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_real_identity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData(getIntent());
    }

    private void initViews() {
        backView = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        closeView = findViewById(R.id.tv_close);
        backView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls, including the one in the back handler, see this
        // new status instead of the launch one.
        setIntent(intent);
        initData(intent);
    }

    /**
     * Writes to the custom titleView rather than the window title, so it only works after
     * initViews has found that view.
     */
    public void setTitle(CharSequence barTitle) {
        titleView.setText(barTitle);
    }

    public int goddessCertificationStatus;
    /**
     * 初始化参数
     * @param intent
     */
    public final void initData(Intent intent) {
        // The value is -1 when the extra is missing. Only 4 is handled specially; any other value
        // falls through to the user checks.
        goddessCertificationStatus = intent.getIntExtra("GODDESS_CERFICTION_STATUS_KEY", -1);
        AppLogger.debug(TAG, "initData-goddessCertificationStatus = " + goddessCertificationStatus);

        BaseFragment fragment = null;

        setTitle("认证中心");
        if (goddessCertificationStatus == 4) { // 认证已完成
            fragment = CertifiedFragment.newInstance();

        } else {
            UserInfo user = SessionManager.getInstance().getUserInfo();
            // With no session user nothing is switched, and whatever screen is showing stays.
            if (user == null) return;
            AppLogger.debug(TAG, "initData-user.getGender() = " + user.getGender());
            // faceAuth 1 leads to the result or certification-center screen. Any other faceAuth
            // value leads to the male or female verify screen. A gender other than 1 or 2 leaves
            // fragment null.
            if (user.getFaceAuth() == 1) {
                if (user.getGender() == 1) { // 男神
                    fragment = RealIdentityResultFragment.newInstance(1);
                } else if (user.getGender() == 2) { // 女神
                    fragment = GoddessCertificationCenterFragment.newInstance(1);
                }
            } else if (user.getFaceAuth() == 2) {
                if (user.getGender() == 1) { // 男神
                    fragment = MaleVerifyFragment.newInstance();
                } else if (user.getGender() == 2) { // 女神
                    fragment = FemaleVerifyFragment.newInstance();
                }
            } else {
                if (user.getGender() == 1) { // 男神
                    fragment = MaleVerifyFragment.newInstance();
                } else if (user.getGender() == 2) { // 女神
                    fragment = FemaleVerifyFragment.newInstance();
                }
            }

        }
        // commitFragmentSwitch ignores a null fragment, so an unmatched gender leaves the screen
        // unchanged.
        this.switchFragment(fragment);
    }

    /**
     * Fragment 切换
     * @param fragment 目标 Fragment
     */
    public void switchFragment(Fragment fragment) {
        commitFragmentSwitch(currentFragment, fragment);
    }

    /**
     * 同 Activity 中 Fragment 切换
     * @param start 起始 Fragment
     * @param end 终止 Fragment
     */
    public final void commitFragmentSwitch(Fragment start, Fragment end) {
        if (end == null) return;
        // Matching is by class name, not by instance. For example, rerunning initData with status
        // 4 while CertifiedFragment is current does nothing.
        if (currentFragment != null && currentFragment.getClass().getName().equals(end.getClass().getName())) {
            return;
        }
        // Set before the transaction is committed, so currentFragment names the target even while
        // the transaction is still pending.
        currentFragment = end;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit);
        // The new fragment is shown or added, and the old one is only hidden. Earlier screens
        // therefore stay in the fragment manager while out of view.
        if (end.isAdded()) {
            transaction.show(end);
        } else {
            transaction.add(R.id.fragment_container, end);
        }
        if (start != null) {
            transaction.hide(start);
        }
        // Commits even after the activity state has been saved, at the cost that this switch may
        // be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    public void setGoddessInfo(IdentityVerifyInfo info) {
        goddessInfo = info;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                if (currentFragment != null) {

                    // Back steps work as follows. Pending or processing goes to identity info, and
                    // identity info goes to upload image. The screens listed below close the
                    // activity, and any other screen reruns initData with the current intent.
                    if (currentFragment.getClass().getName()
                            .equals(PendingFragment.class.getName())) {
                        switchFragment(IdentityInfoFragment.newInstance(goddessInfo));
                        return;
                    }

                    if (currentFragment.getClass().getName()
                            .equals(ProcessingFragment.class.getName())) {
                        switchFragment(IdentityInfoFragment.newInstance(goddessInfo));
                        return;
                    }

                    if (currentFragment.getClass().getName()
                            .equals(IdentityInfoFragment.class.getName())) {
                        switchFragment(UploadImageFragment.newInstance());
                        return;
                    }

                    if (currentFragment.getClass().getName()
                            .equals(MaleVerifyFragment.class.getName())
                            || currentFragment.getClass().getName()
                            .equals(FemaleVerifyFragment.class.getName())
                            || currentFragment.getClass().getName()
                            .equals(RealIdentityResultFragment.class.getName())
                            || currentFragment.getClass().getName()
                            .equals(GoddessCertificationCenterFragment.class.getName())
                            || currentFragment.getClass().getName()
                            .equals(VerifyDoneFragment.class.getName())
                            || currentFragment.getClass().getName()
                            .equals(CertifiedFragment.class.getName())
                            || currentFragment.getClass().getName()
                            .equals(FailedFragment.class.getName())) {
                        finish();
                    } else {
                        initData(getIntent());
                    }
                } else {
                    // Nothing has been switched in yet, so back just closes the activity.
                    finish();
                }
                break;
            }
            case R.id.tv_close: {
                finish();
                break;
            }
        }
    }
}
