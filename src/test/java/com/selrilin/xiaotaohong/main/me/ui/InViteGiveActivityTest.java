/*
 * Checks that the invite-earnings screen loads the stub's proxy payments whose inviter is the
 * signed-in user and shows the amount as text.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.testing.TestBackend;
import stub.backend.State;
import stub.backend.WalletRoutes;

@RunWith(RobolectricTestRunner.class)
public class InViteGiveActivityTest {

    @Test
    public void listsWhatMyInvitedUsersPaid() {
        TestBackend.start();
        State state = TestBackend.state();
        State.User me = TestBackend.signIn("13900000801", 2);
        WalletRoutes.ProxyPayment paid = new WalletRoutes.ProxyPayment();
        paid.inviterUid = me.id;
        paid.tel = "138****0802";
        // The expected label below implies the amount is divided by 100 and shown with two
        // decimals, so 9900 becomes 99.00元.
        paid.money = 9900;
        paid.amountType = 1;
        state.wallet.proxyPayments.add(paid);
        InViteGiveActivity a = Robolectric.buildActivity(InViteGiveActivity.class).setup().get();
        // Waits for the single record to load before the view is read.
        TestBackend.until(() -> a.records.size() == 1);
        assertEquals("99.00元", ((android.widget.TextView) a.findViewById(com.selrilin.xiaotaohong.R.id.money_text)).getText().toString());
    }
}
