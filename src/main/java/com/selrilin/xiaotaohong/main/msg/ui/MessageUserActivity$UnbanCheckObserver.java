/*
 * Handles the checkUnban reply that MessageUserActivity.sendUnbanRequest observes. It first
 * dismisses the activity's loading dialog. On 200 with data whose isAllowed equals
 * activity.allowedValue, it shows a dialog with two actions: FinishListener closes the activity,
 * and UnbanPayListener starts payment with the stored profile and target id. Codes 4000302 and
 * 4000353 call reLogin, and all other codes do nothing.
 */
package com.selrilin.xiaotaohong.main.msg.ui;

import com.selrilin.xiaotaohong.R;

import androidx.lifecycle.Observer;

import app.net.data.DayCountInfo;
import app.net.data.UserStatusInfo;
import app.client.core.net.response.ApiResponse;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogBuilder;

class UnbanCheckObserver implements Observer<ApiResponse<DayCountInfo>>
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
    public void onChanged(ApiResponse<DayCountInfo> response) {

        if(activity.loadingDialog!=null)
            activity.loadingDialog.dismiss();

        switch (response.code) {
            case 200: {

                if(response.data == null)
                    return;


                // allowedValue defaults to "false", so by default the dialog appears only when
                // isAllowed is that string.
                boolean isAddFriends = response.data.isAllowed.equals(activity.allowedValue);
                if(!isAddFriends)
                    return;

                QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(activity);

                builder.setMessage(R.string.text_require_unban_tips);
                builder.setCanceledOnTouchOutside(false);

                QMUIDialogBuilder dialog = builder;
                // Cancel and outside touch are both off, so choosing one of the two actions is the
                // only way out.
                dialog.setCancelable(false);
                dialog.addAction(0, R.string.text_lookup_profile_blocked_location_tips, QMUIDialogAction.ACTION_PROP_NEGATIVE, new FinishListener(this));

                dialog.addAction(0, String.format("继续聊天"), QMUIDialogAction.ACTION_PROP_POSITIVE, new UnbanPayListener(this));

                dialog.create(R.style.textAppearanceCommonButton)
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
