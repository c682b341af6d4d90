package com.selrilin.xiaotaohong.main.msg.ui;

import g.r.a.q.e.h_2;
import g.r.a.q.e.i_2;

/**
 * Opens the pay dialog for the peer's unban pricing. It passes this dialog along so a successful
 * payment closes it.
 */
class UnbanPayListener implements i_2.b
{
    final UnbanCheckObserver observer;

    public UnbanPayListener(UnbanCheckObserver observer)
    {
        this.observer = observer;
    }

    @Override
    public void a(h_2 dialog, int which) {
        observer.activity.confirmPurchase(observer.userStatusInfo.unbanChatPricing, observer.targetId, 0L, dialog);
    }
}
