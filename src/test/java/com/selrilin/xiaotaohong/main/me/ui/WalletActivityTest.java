/*
 * Drives the wallet screens against the in-process test backend: ledger changes are seeded with
 * WalletRoutes.change, then the test checks what WalletActivity, WithDrawalActivity and
 * BindBankActivity show, which screens they start, and what they write back into the backend
 * State. Loading is asynchronous, so each test builds the activity and then polls with until
 * before reading views. Paging is driven by a real scroll followed by main-looper idling. Payment
 * outcomes are fed in through onPayResult, and the server-side paid flag alone decides whether the
 * balance moves.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import static app.testing.TestBackend.until;
import static com.selrilin.xiaotaohong.main.me.ui.EditInformationActivityTest.clickRow;
import static com.selrilin.xiaotaohong.main.me.ui.EditInformationActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selrilin.xiaotaohong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.testing.TestBackend;
import stub.backend.State;
import stub.backend.WalletRoutes;

@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    /**
     * Backend state from the TestBackend.start() in setUp; tests read balances, orders and
     * bindings straight from it to check what the screens wrote.
     */
    private State st;

    @Before
    public void setUp() {
        TestBackend.start();
        st = TestBackend.state();
    }

    /**
     * Reads the text of one TextView inside a list row; a view id that is not a TextView throws
     * ClassCastException.
     */
    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBalanceAndPagesThroughTheRecords() {
        State.User fan = TestBackend.signIn("13900000072", 1);
        State.User me = TestBackend.signIn("13900000071", 2);
        // Each change credits 500 to type 1, so 25 of them give 12500, which the screen shows as
        // ¥125.00 and each row shows as +5.00元: amounts are in hundredths. The ${nickName}
        // placeholder comes back filled with the fan's nickname.
        for (int i = 0; i < 25; i++) WalletRoutes.change(st, me.id, 1, 500, "${nickName}送你礼物", fan.id);
        WalletActivity a = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // The balance arrives asynchronously, so the test polls for it before reading the other
        // fields filled by the same load.
        until(() -> "¥125.00".equals(a.totalAmountView.getText().toString()));
        assertEquals("¥125.00", a.availableAmountView.getText().toString());
        assertEquals("未绑定支付宝", a.accountView.getText().toString());
        assertEquals(21, a.recordAdapter.getItemCount()); // 20 records and the footer
        android.view.View first = row(a.recordList, 0);
        assertEquals(fan.nickName + "送你礼物", text(first, R.id.record_content));
        assertEquals("+5.00元", text(first, R.id.amount_text));

        a.recordList.smoothScrollBy(0, 5000); // to the end: the next page is asked for
        // Idling the main looper for two seconds lets the smooth-scroll animation run and the
        // end-of-list check send the page request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // 25 records plus the footer, which now sits at position 25 and holds the no-more-pages
        // text.
        until(() -> a.recordAdapter.getItemCount() == 26);
        assertEquals("没有更多了", ((TextView) row(a.recordList, 25)).getText().toString());
    }

    @Test
    public void rechargeStaysUnpaidUntilTheOrderIsPaid() {
        State.User me = TestBackend.signIn("13900000073", 1);
        WalletActivity a = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // Three pricing rows and a total of "0" both come from the first load; this user, signed
        // in with 1, sees the total as a plain count, not the ¥ amount that the first test's user
        // sees.
        until(() -> a.pricingAdapter.getItemCount() == 3 && "0".equals(a.totalAmountView.getText().toString()));
        // With no package selected, the button only toasts.
        a.rechargeButton.performClick();
        assertEquals("请选择充值套餐！", ShadowToast.getTextOfLatestToast());

        // Row 1 is the package priced ¥30.00, whose order carries pricingId 12, as the asserts
        // below check.
        clickRow(a.pricingList, 1);
        a.rechargeButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("支付金额 ¥30.00", ((TextView) dialog.findViewById(R.id.pay_price_text)).getText().toString());
        ((ViewGroup) dialog.findViewById(R.id.pay_type_list)).getChildAt(1).performClick(); // WeChat
        // By the time the install toast appears the order already exists on the backend, so
        // lastOrder finds it, still unpaid.
        until(() -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast()));
        WalletRoutes.Order order = WalletRoutes.lastOrder(st, me.id);
        assertEquals(12, order.pricingId);
        assertFalse(order.paid);

        // even a payment app that says "paid" changes nothing until the server has the payment
        a.onPayResult(null, null, true);
        until(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        // Neither the backend balance nor the shown total moves while the order is unpaid.
        assertEquals(0, st.wallet.account(me.id).gold);
        assertEquals("0", a.totalAmountView.getText().toString());

        // Once the backend marks the order paid, the same payment-result call finds it paid, shows
        // 300 and toasts 充值成功.
        WalletRoutes.markPaid(st, order.recordNo);
        a.onPayResult(null, null, true);
        until(() -> "300".equals(a.totalAmountView.getText().toString()));
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void handOffsOpenTheirScreens() {
        TestBackend.signIn("13900000074", 2);
        WalletActivity a = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // withdrawAmount is set by the wallet load; the test waits for it before pressing
        // withdraw.
        until(() -> a.withdrawAmount != null);
        a.withdrawButton.performClick();
        Intent withdraw = shadowOf(a).getNextStartedActivity();
        assertEquals(WithDrawalActivity.class.getName(), withdraw.getComponent().getClassName());
        // The wallet type travels as a String extra, "1" here, the same form the coin test below
        // builds by hand with "2".
        assertEquals("1", withdraw.getStringExtra("WALLET_TYPE"));
        a.detailButton.performClick();
        assertEquals(WalletAllMxActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.accountView.performClick();
        assertEquals(BindBankActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void coinsAreWithdrawnToTheBoundAlipayAccountOnly() {
        State.User me = TestBackend.signIn("13900000075", 2);
        // A type 2 credit of 300, the balance that the withdrawal screen opened with WALLET_TYPE
        // "2" offers.
        WalletRoutes.change(st, me.id, 2, 300, "充值300花瓣", null);
        Intent coins = new Intent(RuntimeEnvironment.getApplication(), WithDrawalActivity.class).putExtra("WALLET_TYPE", "2");
        // Kept so the end of the test can check that the refusal toast did not finish this screen.
        WithDrawalActivity refused = Robolectric.buildActivity(WithDrawalActivity.class, coins).setup().get();
        until(() -> "请先绑定支付宝".equals(ShadowToast.getTextOfLatestToast()));

        BindBankActivity bind = Robolectric.buildActivity(BindBankActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.alipay_account_input)).setText("me@example.com");
        ((EditText) bind.findViewById(R.id.alipay_name_input)).setText("张三");
        bind.findViewById(R.id.bind_save).performClick();
        // Saving closes the screen only after the backend accepts the binding, so polling
        // isFinishing waits for the round trip.
        until(bind::isFinishing);
        assertEquals("张三", st.wallet.account(me.id).aliPayName);

        WithDrawalActivity w = Robolectric.buildActivity(WithDrawalActivity.class, coins).setup().get();
        TextView amount = w.findViewById(R.id.withdraw_amount);
        // 300 coins are shown as 30.00元, ten coins to one yuan in this display.
        until(() -> "本次提现300花瓣，到账30.00元".equals(amount.getText().toString()));
        w.findViewById(R.id.withdraw_submit).performClick();
        until(w::isFinishing);
        // Submitting freezes the coins rather than removing them: all 300 move from gold to
        // goldFrozen.
        assertEquals(0, st.wallet.account(me.id).gold);
        assertEquals(300, st.wallet.account(me.id).goldFrozen);
        assertFalse(refused.isFinishing());
    }

    /**
     * Scrolls 5000 px down and idles two seconds so both the animation and the end-of-list page
     * request run.
     */
    private static void scrollToTheEnd(WalletActivity a) {
        a.recordList.smoothScrollBy(0, 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void aBalanceReloadAfterALaterPageShowsTheFirstPageOnce() {
        State.User me = TestBackend.signIn("13900000076", 2);
        for (int i = 0; i < 25; i++) WalletRoutes.change(st, me.id, 1, 500, "gift " + i, null);
        ActivityController<WalletActivity> c = Robolectric.buildActivity(WalletActivity.class).setup();
        WalletActivity a = c.get();
        // 21 is the first page of 20 plus the footer.
        until(() -> a.recordAdapter.getItemCount() == 21);
        scrollToTheEnd(a);
        until(() -> a.recordAdapter.getItemCount() == 26);

        c.pause().resume(); // back on the screen: the balance and its first page load again
        // Waits for the reload to replace the list, then idles a further second so that any second
        // copy of the page would have landed before the count is checked.
        until(() -> a.recordAdapter.getItemCount() != 26);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 21, not 41 or 26: the reload replaces the later pages with a single copy of page one.
        assertEquals(21, a.recordAdapter.getItemCount());
    }

    @Test
    public void anEmptyPageAfterAFullOneKeepsTheRecordsAndEndsPaging() {
        State.User me = TestBackend.signIn("13900000077", 2);
        // Exactly 20 records fill the first page, so the second request returns an empty page.
        for (int i = 0; i < 20; i++) WalletRoutes.change(st, me.id, 1, 500, "gift " + i, null);
        WalletActivity a = Robolectric.buildActivity(WalletActivity.class).setup().get();
        until(() -> a.recordAdapter.getItemCount() == 21);
        scrollToTheEnd(a);
        // The empty page leaves the 20 rows in place and turns the footer at position 20 into the
        // end text.
        until(() -> "没有更多了".equals(((TextView) row(a.recordList, 20)).getText().toString()));
        assertEquals(21, a.recordAdapter.getItemCount());
    }
}
