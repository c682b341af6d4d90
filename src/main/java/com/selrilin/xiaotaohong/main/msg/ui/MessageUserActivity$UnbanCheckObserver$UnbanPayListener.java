/*
 * Positive action of the unban dialog. A click calls confirmPurchase with the observer's
 * unbanChatPricing and target id, amount 0, and this dialog, which payPricing dismisses after a
 * 200.
 */
package com.selrilin.xiaotaohong.main.msg.ui;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

class UnbanPayListener implements QMUIDialogAction.ActionListener
{
    final UnbanCheckObserver observer;

    public UnbanPayListener(UnbanCheckObserver observer)
    {
        this.observer = observer;
    }

    @Override
    public void onClick(QMUIDialog dialog, int which) {
        observer.activity.confirmPurchase(observer.userStatusInfo.unbanChatPricing, observer.targetId, 0L, dialog);
    }
}
