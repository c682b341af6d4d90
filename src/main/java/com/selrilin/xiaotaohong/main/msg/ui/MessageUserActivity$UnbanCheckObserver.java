package com.selrilin.xiaotaohong.main.msg.ui;

import com.selrilin.xiaotaohong.R;

import e.p.r;

import app.net.data.DayCountInfo;
import app.net.data.UserStatusInfo;
import app.kit.base.net.response.ApiResponse;
import g.r.a.q.e.h_2;
import g.r.a.q.e.j_2;

/**
 * Handles the unban check result. The dialog appears only on 200 with data whose isAllowed equals
 * activity.allowedValue. One button closes the chat through FinishListener. The other opens the
 * pay dialog for the peer's unban pricing through UnbanPayListener.
 */
class UnbanCheckObserver implements r<ApiResponse<DayCountInfo>>
{
    final UserStatusInfo userStatusInfo;
    final int targetId;
    final MessageUserActivity activity;

    public UnbanCheckObserver(MessageUserActivity activity, UserStatusInfo userStatusInfo, int targetId)
    {
        this.activity = activity;
        this.userStatusInfo = userStatusInfo;
        this.targetId = targetId;
    }

    @Override
    public void a(ApiResponse<DayCountInfo> response) {

        if(activity.loadingDialog!=null)
            activity.loadingDialog.dismiss();

        switch (response.code) {
            case 200: {

                if(response.data == null)
                    return;


                boolean isAddFriends = response.data.isAllowed.equals(activity.allowedValue);
                if(!isAddFriends)
                    return;

                h_2.a builder = new h_2.a(activity);

                builder.d(R.string.text_require_unban_tips);
                builder.b(false);

                j_2 dialog = builder;
                dialog.a(false);
                dialog.a(0, R.string.text_lookup_profile_blocked_location_tips, 2, new FinishListener(this));

                dialog.a(0, String.format("继续聊天"), 0, new UnbanPayListener(this));

                dialog.a(R.style.textAppearanceCommonButton)
                        .show();

                return ;
            }

            case 4000302:
            case 4000353: {
                activity.reLogin();
                break;
            }
        }
    }
}
