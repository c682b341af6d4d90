package com.selrilin.xiaotaohong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.LocalImServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.chat.nim.CustomAttachmentParser;
import app.chat.nim.NimManager;
import app.client.core.session.SessionManager;
import app.net.data.LocationInfo;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void applicationFromManifestSetsUpSessionChatAndLocation() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        assertSame(app, MainApplication.getAppContext());

        // the session store describes the device for the sign-in requests
        assertFalse(TextUtils.isEmpty(SessionManager.getInstance().getPhoneInfo().getFeature()));
        // the chat service was set up in the main process: parser and push settings are in place
        assertTrue(LocalImServer.get().parser instanceof CustomAttachmentParser);
        assertNotNull(NimManager.getInstance().getPushConfig());

        // the device reports a fix: the application writes it into the session's location
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        LocationInfo location = SessionManager.getInstance().getLocationInfo();
        assertTrue(location.isLocate());
        assertEquals(31.2304, location.getLatitude(), 1e-9);
        assertEquals(121.4737, location.getLongitude(), 1e-9);
    }
}
