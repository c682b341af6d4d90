/*
 * Negative action of the unban dialog shown by UnbanCheckObserver: a click finishes that
 * observer's MessageUserActivity and does not dismiss the dialog itself.
 */
package com.selrilin.xiaotaohong.main.msg.ui;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

class FinishListener implements QMUIDialogAction.ActionListener
{
    final UnbanCheckObserver observer;

    public FinishListener(UnbanCheckObserver observer)
    {
        this.observer = observer;
    }


    @Override
    public void onClick(QMUIDialog dialog, int which) {
        observer.activity.finish();
    }
}
