package app.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import app.api.ApiClient;
import app.client.core.session.SessionManager;
import app.net.data.UserInfo;
import app.shared.core.util.TokenStore;
import stub.backend.BackendServer;
import stub.backend.State;

/**
 * Tests' access to the backend stand-in: one server per test JVM on a free 127.0.0.1 port, with
 * ApiClient pointed at it. start() also forgets all server state.
 */
public final class TestBackend {
    private static BackendServer server;

    public static BackendServer start() {
        try {
            if (server == null) server = new BackendServer();
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.reset();
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.baseUrl());
        // each test's clock starts anew: forget the double-tap guards' last taps from earlier tests
        forgetLastTap(app.util.ClickUtils.class);
        forgetLastTap(com.luck.picture.lib.tools.DoubleUtils.class);
        return server;
    }

    private static void forgetLastTap(Class<?> guard) {
        try {
            java.lang.reflect.Field last = guard.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, -1000000L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static State state() {
        return server.state;
    }

    /** A registered user with a complete profile, signed in on the server and in the app's session. */
    public static State.User signIn(String tel, int gender) {
        State.User u = server.state.addUser(tel);
        u.status = 30;
        u.gender = gender;
        u.nickName = "user" + u.id;
        u.password = "secret1";
        server.state.login(u);
        UserInfo info = BackendServer.GSON.fromJson(BackendServer.GSON.toJson(u), UserInfo.class);
        SessionManager.getInstance().setUserInfo(info);
        SessionManager.getInstance().setToken(u.aqsToken);
        TokenStore.saveToken(RuntimeEnvironment.getApplication(), u.aqsToken);
        return u;
    }

    /** A call to the server as another signed-in user (the other side of an event), answered or not. */
    public static void post(State.User as, String path, String json) {
        if (as.aqsToken == null) server.state.login(as);
        okhttp3.Request request = new okhttp3.Request.Builder().url(server.baseUrl() + path).header("aqsToken", as.aqsToken)
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.get("application/json"), json)).build();
        try {
            new okhttp3.OkHttpClient().newCall(request).execute().close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Observes the LiveData until it holds a value (running the main looper meanwhile) and returns it. */
    public static <T> T await(LiveData<T> live) {
        AtomicReference<T> got = new AtomicReference<>();
        Observer<T> observer = got::set;
        live.observeForever(observer);
        long end = System.currentTimeMillis() + 10000;
        while (got.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (got.get() == null) sleep();
        }
        live.removeObserver(observer);
        if (got.get() == null) throw new AssertionError("no answer within 10 s");
        return got.get();
    }

    /** Runs the main looper until the condition holds (server answers arrive meanwhile); fails after 10 s. */
    public static void until(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within 10 s");
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private TestBackend() {
    }
}
