/*
 * Reuses BlackListActivity, changing its title, its list URL and its two tap actions according to
 * the intent's type extra, which defaults to 7.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import android.app.Activity;
import android.content.Intent;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.msg.ui.MessageUserActivity;
import com.selrilin.xiaotaohong.main.park.ui.DetailActivity;

import app.net.data.UserProfile;

/** Users I like (type 7) or who like me (type 6); a row opens the user, its button a chat. */
public class ILikeActivity extends BlackListActivity {

    public static void start(Activity activity, int type) {
        activity.startActivity(new Intent(activity, ILikeActivity.class).putExtra("type", type));
    }

    @Override
    public int titleRes() {
        return getIntent().getIntExtra("type", 7) == 7 ? R.string.i_like_title : R.string.like_me_title;
    }

    @Override
    public String listUrl() {
        // Type 6 gives aqs/uapi/user/like/6; a missing extra gives aqs/uapi/user/like/7, which
        // matches the default title.
        return "aqs/uapi/user/like/" + getIntent().getIntExtra("type", 7);
    }

    @Override
    public void onAction(UserProfile user) {
        MessageUserActivity.launch(this, user.nimAccid);
    }

    @Override
    public void onRow(UserProfile user) {
        DetailActivity.start(this, user.id);
    }
}
