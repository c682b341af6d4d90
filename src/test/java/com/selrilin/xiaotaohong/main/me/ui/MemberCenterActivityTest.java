/*
 * Tests buying VIP from the member centre against the stub's wallet routes. After a plan and a pay
 * type are chosen, the pay dialog creates an order and launches an outside pay link. VIP is
 * granted only when the screen resumes after the stub has marked that order paid. The other two
 * tests check refusals that must happen before any order exists: one for the account signed in
 * with 2 as the second argument, and one for when no plan is selected.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import static app.testing.TestBackend.until;
import static com.selrilin.xiaotaohong.main.me.ui.EditInformationActivityTest.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.selrilin.xiaotaohong.R;

import app.client.core.session.SessionManager;
import app.kit.core.ui.base.dialog.PayTypeDialog;
import app.testing.TestBackend;
import stub.backend.State;
import stub.backend.WalletRoutes;

@RunWith(RobolectricTestRunner.class)
public class MemberCenterActivityTest {

    private State st;

    @Before
    public void setUp() {
        TestBackend.start();
        st = TestBackend.state();
    }

    @Test
    public void vipIsGrantedOnlyOnceTheServerHasThePayment() {
        State.User me = TestBackend.signIn("13900000081", 1);
        ActivityController<MemberCenterActivity> c = Robolectric.buildActivity(MemberCenterActivity.class).setup();
        MemberCenterActivity a = c.get();
        // Both lists come from the server, so the test waits for three plans and four pay types
        // before touching them.
        until(() -> a.pricingAdapter.getItemCount() == 3 && a.payTypeAdapter.getItemCount() == 4);
        assertEquals(2, a.selectedPricing.id); // the highlighted plan
        // Row 0 is the plan whose id is 1, as the order check below confirms, and the button label
        // follows the chosen plan.
        clickRow(a.priceRecyclerView, 0);
        assertEquals("立即支付30元开通", a.payButton.getText().toString());

        a.payButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(R.id.pay_type_list)).getChildAt(3).performClick(); // pay link
        // The flag is set once the pay link is launched and makes the activity ask the server
        // about the order when it next resumes.
        until(() -> a.wxPayReturnPending);
        WalletRoutes.Order order = WalletRoutes.lastOrder(st, me.id);
        assertEquals(1, order.pricingId);
        Intent link = shadowOf(a).getNextStartedActivity();
        assertTrue(link.getDataString().endsWith(order.recordNo));

        // back from the pay page without paying: pay/after says unpaid, silently
        ShadowToast.reset();
        // Pausing and resuming stands for coming back from the pay page; the toast reset just
        // above makes the null check see only toasts raised by this resume.
        c.pause().resume();
        until(() -> !a.loadingDialog.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(SessionManager.getInstance().getUserInfo().isVip());
        assertFalse(me.vip);
        assertFalse(a.isFinishing());

        // Once the stub marks the order paid, the same resume check succeeds: the activity
        // finishes, and VIP is set both in the session and on the server user.
        WalletRoutes.markPaid(st, order.recordNo);
        c.pause().resume();
        until(a::isFinishing);
        assertTrue(SessionManager.getInstance().getUserInfo().isVip());
        assertTrue(me.vip);
        assertEquals("会员开通成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWomanCannotBuyVip() {
        State.User me = TestBackend.signIn("13900000082", 2);
        MemberCenterActivity a = Robolectric.buildActivity(MemberCenterActivity.class).setup().get();
        until(() -> a.pricingAdapter.getItemCount() == 3);
        a.payButton.performClick();
        assertEquals("您暂时无法使用此功能", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof PayTypeDialog);
        assertNull(WalletRoutes.lastOrder(st, me.id));
    }

    @Test
    public void payingWithNoPlanChosenAsksForOne() {
        State.User me = TestBackend.signIn("13900000083", 1);
        // Clearing every highlight leaves no plan selected by default, so the pay button must
        // refuse before any dialog opens.
        st.wallet.pricing.forEach(p -> p.highlight = 0);
        MemberCenterActivity a = Robolectric.buildActivity(MemberCenterActivity.class).setup().get();
        until(() -> a.pricingAdapter.getItemCount() == 3 && a.payTypeAdapter.getItemCount() == 4);
        a.payButton.performClick();
        assertEquals("请选择会员套餐", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof PayTypeDialog);
        assertNull(WalletRoutes.lastOrder(st, me.id));
    }
}
