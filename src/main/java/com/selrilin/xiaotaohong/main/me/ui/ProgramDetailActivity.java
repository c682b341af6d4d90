/*
 * Shows one programme passed in the start intent and keeps its counts current from RxBus events.
 * onCreate finds the views, then calls bind, which stores the counts, fills the texts, sets the
 * sign-up button's visibility and adds the comment fragment once. showInfo rebuilds the info line
 * from the stored remainderMinutes and enrollCount, so both bind and the sign-up event can refresh
 * it. The activity is registered with RxBus from onCreate until onDestroy, and only events whose
 * id matches programId change the screen.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.selrilin.xiaotaohong.R;

import app.client.core.session.SessionManager;
import app.core.common.ui.base.BaseActivity;
import app.dynamic.ui.CommentFragment;
import app.dynamic.ui.SignUpFragment;
import app.net.data.ProgrammeInfo;
import app.net.data.UserInfo;
import app.util.ClickUtils;

/**
 * A programme: its type, text, time left and sign-ups, its comments, and for other users a
 * sign-up with a photo.
 */
public class ProgramDetailActivity extends BaseActivity {

    /**
     * Record id of the shown programme. It is matched against sign-up event ids and passed to the
     * sign-up dialog and the comment fragment.
     */
    public long programId;
    public int enrollCount;
    public TextView titleText;
    public TextView contentText;
    public TextView infoText;
    public TextView signUpButton;
    public long remainderMinutes;

    public static void start(Activity activity, ProgrammeInfo info) {
        Intent intent = new Intent(activity, ProgramDetailActivity.class);
        intent.putExtra("RADIO_DATA_KEY", info);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_radio_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        titleText = findViewById(R.id.radio_title);
        contentText = findViewById(R.id.radio_content);
        infoText = findViewById(R.id.radio_info);
        signUpButton = findViewById(R.id.radio_sign_up);
        // programId is read when the button is tapped, not when the listener is set, so the dialog
        // gets the id that bind stored.
        signUpButton.setOnClickListener(v -> SignUpFragment.newInstance(programId).show(getSupportFragmentManager(), "sign_up"));
        RxBus.get().register(this);
        ProgrammeInfo info = getIntent().getParcelableExtra("RADIO_DATA_KEY");
        if (info != null) {
            // Without the extra, nothing is bound and programId stays 0.
            bind(info.id, info.userId, info.programmeId, info.content, info.enrollCount, info.remainderMinutes);
        }
    }

    @Override
    protected void onDestroy() {
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    public void bind(long id, long ownerId, int programmeId, String content, int enrollCount, long remainderMinutes) {
        programId = id;
        this.enrollCount = enrollCount;
        this.remainderMinutes = remainderMinutes;
        // programmeId is the programme's type number, turned into its display name here; id is the
        // record itself.
        titleText.setText(ClickUtils.getProgrammeName(programmeId));
        contentText.setText(content);
        showInfo();
        UserInfo me = SessionManager.getInstance().getUserInfo();
        // The button shows only for a logged-in user who is not the owner while time remains. For
        // example, remainderMinutes 0 hides it for everyone.
        signUpButton.setVisibility(me != null && me.id != ownerId && remainderMinutes > 0 ? View.VISIBLE : View.GONE);
        // Checking the container first keeps a second bind from stacking a second comment
        // fragment. commitNow adds the fragment at once, so the next check sees it.
        if (getSupportFragmentManager().findFragmentById(R.id.comment_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.comment_container, CommentFragment.newInstance(id, ownerId)).commitNow();
        }
    }

    private void showInfo() {
        infoText.setText(getString(R.string.radio_program_info, remainderMinutes, enrollCount));
    }

    /** A sign-up from this screen went through: count it and offer no second one. */
    @Subscribe(tags = {@Tag("EVENT_PROGRAM_SIGN_UP")})
    public void onProgramSignUp(Long id) {
        // The comparison unboxes the Long after the null check. Events for other programmes are
        // ignored.
        if (id != null && id == programId) {
            enrollCount++;
            showInfo();
            signUpButton.setEnabled(false);
            signUpButton.setText(R.string.radio_signed_up);
        }
    }
}
