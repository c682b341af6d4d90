/*
 * Hosts a profile screen. On first creation it puts a UserDetailFragment for the USER_ID extra
 * into detail_container; after a recreation it relies on the fragment manager to restore that
 * fragment. The toolbar back icon goes through onBackPressed, so it too closes an open album
 * browser before leaving the activity.
 */
package com.selrilin.xiaotaohong.main.park.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selrilin.xiaotaohong.R;

import app.core.common.ui.base.BaseActivity;
import app.user.detail.AlbumBrowserFragment;
import app.user.detail.UserDetailFragment;

/** A user's profile: UserDetailFragment, with the album browser laid over it (back closes the browser first). */
public class DetailActivity extends BaseActivity {

    public static void start(Activity activity, long userId) {
        Intent intent = new Intent(activity, DetailActivity.class);
        intent.putExtra("USER_ID", userId);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.detail_container,
                    UserDetailFragment.newInstance(getIntent().getLongExtra("USER_ID", 0))).commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment browser = getSupportFragmentManager().findFragmentByTag(AlbumBrowserFragment.TAG);
        // The browser is found by its tag, so it only counts once it has been added under
        // AlbumBrowserFragment.TAG.
        if (browser != null) {
            ((AlbumBrowserFragment) browser).close();
        } else {
            super.onBackPressed();
        }
    }
}
