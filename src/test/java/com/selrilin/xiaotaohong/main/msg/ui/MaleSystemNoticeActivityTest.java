/*
 * Checks MaleSystemNoticeActivity against ledger changes made with WalletRoutes.change, which also
 * produce its notices, and reuses LikeActivityTest's row, content, delete and loadMore helpers.
 * One test covers listing, the wallet shortcut and deleting. The other stops the backend server so
 * a page request fails, then checks that the page counter is rolled back and the same page is
 * fetched again.
 */
package com.selrilin.xiaotaohong.main.msg.ui;

import static app.testing.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.me.ui.WalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.testing.TestBackend;
import stub.backend.State;
import stub.backend.WalletRoutes;

/** System notices (msgType 500): the wallet's credits, opening the wallet, deleting one. */
@RunWith(RobolectricTestRunner.class)
public class MaleSystemNoticeActivityTest {

    @Test
    public void showsWalletNoticesOpensWalletAndDeletes() {
        TestBackend.start();
        State.User me = TestBackend.signIn("13900000031", 1);
        State.User peer = TestBackend.state().addUser("13900000032");
        peer.nickName = "Lily";
        WalletRoutes.change(TestBackend.state(), me.id, 2, 50, "${nickName}解锁了你的相册", peer.id);
        WalletRoutes.change(TestBackend.state(), me.id, 1, 1000, "邀请奖励到账", null);
        WalletRoutes.change(TestBackend.state(), me.id, 2, -20, "解锁聊天", null);

        MaleSystemNoticeActivity a = Robolectric.buildActivity(MaleSystemNoticeActivity.class).setup().get();
        // Three ledger changes were made but only the two credits are listed; the -20 debit gives
        // no row.
        until(() -> a.adapter.getItemCount() == 2);
        View money = LikeActivityTest.row(a.recyclerView, 0);
        // The 1000 credit, made later, is at the top; below it is the album unlock, with
        // ${nickName} filled in as Lily.
        assertEquals("邀请奖励到账", LikeActivityTest.content(a.recyclerView, 0));
        assertEquals("Lily解锁了你的相册", LikeActivityTest.content(a.recyclerView, 1));
        // The type 2 row hides the action button; the type 1 row at the top shows it.
        assertEquals(View.GONE, LikeActivityTest.row(a.recyclerView, 1).findViewById(R.id.system_action).getVisibility());

        money.findViewById(R.id.system_action).performClick();
        Intent wallet = shadowOf(a).getNextStartedActivity();
        assertEquals(WalletActivity.class.getName(), wallet.getComponent().getClassName());
        // The wallet is opened with WALLET_TYPE as an int extra of 1.
        assertEquals(1, wallet.getIntExtra("WALLET_TYPE", 0));

        LikeActivityTest.delete(a.recyclerView, 1);
        until(() -> a.adapter.getItemCount() == 1);
        // Deleting marks the notice as deleted in the backend rather than removing it from the
        // state.
        assertEquals(1, TestBackend.state().notices.stream().filter(n -> n.deleted).count());
    }

    @Test
    public void aLoadMoreThatFailsIsAskedForAgain() throws Exception {
        stub.backend.BackendServer server = TestBackend.start();
        State.User me = TestBackend.signIn("13900000033", 1);
        for (int i = 1; i <= 21; i++) WalletRoutes.change(TestBackend.state(), me.id, 1, 100, "n" + i, null);
        MaleSystemNoticeActivity a = Robolectric.buildActivity(MaleSystemNoticeActivity.class).setup().get();
        until(() -> a.adapter.getItemCount() == 20);

        // With the server stopped, the load-more request fails.
        server.stop();
        try {
            LikeActivityTest.loadMore(a.recyclerView);
            // The page counter goes up before the request is sent and is set back to 1 when the
            // request fails.
            assertEquals(2, a.page);
            until(() -> a.page == 1); // the failed page is given back
        } finally {
            // Restarted in finally so that a failed assertion does not leave the server down, and
            // the retry below can reach it.
            server.start();
        }
        LikeActivityTest.loadMore(a.recyclerView);
        until(() -> a.adapter.getItemCount() == 21);
        // The retried request fetches page two, which holds only n1.
        assertEquals("n1", LikeActivityTest.content(a.recyclerView, 20));
    }
}
