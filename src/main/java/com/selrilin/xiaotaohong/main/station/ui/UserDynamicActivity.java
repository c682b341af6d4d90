/*
 * Builds its content in code as a FrameLayout with the shared fragment_container id. On first
 * creation it adds a UserDynamicFragment for the userId and gender extras, both read as 0 when
 * absent.
 */
package com.selrilin.xiaotaohong.main.station.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.selrilin.xiaotaohong.R;

import app.dynamic.ui.UserDynamicFragment;

/** Holds a user's dynamics (UserDynamicFragment), whose back button closes it. */
public class UserDynamicActivity extends AppCompatActivity {

    public static void start(Activity activity, long userId, int gender) {
        Intent intent = new Intent(activity, UserDynamicActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("gender", gender);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        // The container needs this id so that the fragment transaction can find it and the
        // fragment can be restored into it after recreation.
        content.setId(R.id.fragment_container);
        setContentView(content);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                    UserDynamicFragment.newInstance(getIntent().getLongExtra("userId", 0), getIntent().getIntExtra("gender", 0))).commit();
        }
    }
}
