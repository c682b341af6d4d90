/*
 * Extends ProgramDetailActivity by fetching the programme itself. onCreate asks RadioRepository
 * for the user's programme and, on code 200 with data, hands its fields to the parent's bind.
 * Codes 4000302 and 4000353 go to onTokenInvalid. Every other answer shows a toast and closes the
 * screen.
 */
package com.selrilin.xiaotaohong.main.station.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.me.ui.ProgramDetailActivity;

import app.core.common.util.ToastUtils;
import app.dynamic.viewmodel.RadioRepository;

/** The current programme of a user, loaded by the user's id; an ended one is only announced. */
public class StationProgramDetailActivity extends ProgramDetailActivity {

    public static void start(Activity activity, long userId) {
        Intent intent = new Intent(activity, StationProgramDetailActivity.class);
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RadioRepository.getProgram(getIntent().getLongExtra("userId", 0)).observe(this, response -> {
            if (response.code == 200 && response.data != null) {
                bind(response.data.id, response.data.userId, response.data.programmeId, response.data.content,
                        response.data.enrollCount, response.data.remainderMinutes);
            } else if (response.code == 4000302 || response.code == 4000353) {
                onTokenInvalid();
            } else {
                // Code 4000400 shows the local programme message string; other codes show the
                // server's message.
                ToastUtils.show(response.code == 4000400 ? getString(R.string.str_radio_program_msg) : response.message);
                finish();
            }
        });
    }

    /** RxBus finds only the methods a class declares itself. */
    @Override
    @Subscribe(tags = {@Tag("EVENT_PROGRAM_SIGN_UP")})
    public void onProgramSignUp(Long id) {
        // The override only carries the subscription annotation; the work stays in the parent.
        super.onProgramSignUp(id);
    }
}
