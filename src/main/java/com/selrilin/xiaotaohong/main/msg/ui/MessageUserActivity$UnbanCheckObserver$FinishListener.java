package com.selrilin.xiaotaohong.main.msg.ui;

import g.r.a.q.e.h_2;
import g.r.a.q.e.i_2;

/**
 * Closes the chat activity when its dialog button is tapped.
 */
class FinishListener implements i_2.b
{
    final UnbanCheckObserver observer;

    public FinishListener(UnbanCheckObserver observer)
    {
        this.observer = observer;
    }


    @Override
    public void a(h_2 dialog, int which) {
        observer.activity.finish();
    }
}
