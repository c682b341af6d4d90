/*
 * Robolectric tests of ApiRepository and UserDataSource against a local BackendServer, which
 * TestBackend starts before each test. Users are created through TestBackend.signIn, and
 * TestBackend.await waits for each call, so every assertion sees the server's answer. The cases
 * cover a token reaching the share endpoint, the codes for an unknown and a replaced token, code
 * -1 once the server is stopped, and paging that ends after a short page.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.PageKeyedDataSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.api.repository.ApiRepository;
import app.client.core.net.response.ApiResponse;
import app.net.data.ShareInfo;
import app.net.data.ShareRequest;
import app.testing.TestBackend;
import app.user.model.FilterParams;
import app.user.model.UserItem;
import app.user.repo.UserDataSource;
import stub.backend.BackendServer;
import stub.backend.State;

/** The network layer against the backend stand-in, through the repository as the screens call it. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private BackendServer server;

    @Before
    public void setUp() {
        // A fresh server for each test; the field is kept so tests can read its base URL or stop
        // it.
        server = TestBackend.start();
    }

    /**
     * Every case sends the same share request; only the token changes.
     */
    private static ShareRequest share() {
        ShareRequest req = new ShareRequest();
        req.operationType = 1;
        req.sharType = 3;
        return req;
    }

    @Test
    public void tokenReachesTheEndpointAndTheServersDataComesBack() {
        State.User user = TestBackend.signIn("13900000001", 1);

        ApiResponse<ShareInfo> rsp = TestBackend.await(new ApiRepository().loadFeeds(user.aqsToken, share()));

        assertEquals(200, rsp.code);
        // The link is built from the server's base URL and this user's invite code, so it shows
        // that the token identified the signed-in user.
        assertEquals(server.baseUrl() + "share/" + user.inviteCode, rsp.data.linkUrl);
    }

    @Test
    public void unknownTokenGives4000302AndAReplacedOne4000353() {
        State.User user = TestBackend.signIn("13900000002", 1);
        String old = user.aqsToken;
        // Logging the user in again replaces the token. The earlier one, kept in old, is then
        // answered with 4000353, while a token the server never issued gets 4000302.
        TestBackend.state().login(user);

        assertEquals(4000302, TestBackend.await(new ApiRepository().loadFeeds("no-such-token", share())).code);
        assertEquals(4000353, TestBackend.await(new ApiRepository().loadFeeds(old, share())).code);
    }

    @Test
    public void stoppedServerGivesCodeMinusOne() {
        State.User user = TestBackend.signIn("13900000003", 1);
        // With the server stopped, the repository reports code -1 and no data instead of a server
        // response.
        server.stop();
        try {
            ApiResponse<ShareInfo> rsp = TestBackend.await(new ApiRepository().loadFeeds(user.aqsToken, share()));
            assertEquals(-1, rsp.code);
            assertTrue(rsp.data == null);
        } finally {
            // Restarts the backend in finally, so later tests get a running server even if an
            // assertion here fails.
            TestBackend.start();
        }
    }

    @Test
    public void aShortPageEndsPaging() {
        TestBackend.signIn("13900000004", 1);
        // 25 users with status 30 and gender 2 match the gender filter. With a page size of 20,
        // the first page is full and the second holds the remaining 5.
        for (int i = 0; i < 25; i++) {
            State.User other = TestBackend.state().addUser("1380000" + (1000 + i));
            other.status = 30;
            other.gender = 2;
        }
        FilterParams filter = new FilterParams();
        filter.setGender(2);
        UserDataSource source = new UserDataSource(filter, new MutableLiveData<>());
        // Holds the size and the next key from whichever callback ran last.
        Object[] page = new Object[2];

        // The assertions follow straight after, so loadInitial is expected to call back before it
        // returns.
        source.loadInitial(new PageKeyedDataSource.LoadInitialParams<>(20, false),
                new PageKeyedDataSource.LoadInitialCallback<Integer, UserItem>() {
                    @Override
                    public void onResult(List<UserItem> data, int position, int totalCount, Integer previous, Integer next) {
                        page[0] = data.size();
                        page[1] = next;
                    }

                    @Override
                    public void onResult(List<UserItem> data, Integer previous, Integer next) {
                    }
                });
        assertEquals(20, page[0]);
        // A full first page of 20 gives next key 1.
        assertEquals(1, page[1]);

        source.loadAfter(new PageKeyedDataSource.LoadParams<>(1, 20), new PageKeyedDataSource.LoadCallback<Integer, UserItem>() {
            @Override
            public void onResult(List<UserItem> data, Integer next) {
                page[0] = data.size();
                page[1] = next;
            }
        });
        // The second page has 5 items, fewer than 20, so its next key is null and paging stops.
        assertEquals(5, page[0]);
        assertNull(page[1]);
    }
}
