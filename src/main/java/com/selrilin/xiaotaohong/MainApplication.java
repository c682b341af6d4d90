/*
 * Sets up app-wide state when the process starts: it stores the application context in a static
 * field, forces light mode and initialises the NIM chat client in every process. Only in the main
 * process does it go on to register push handlers, start the session, banner, analytics, one-click
 * verification, real-identity and JPush services, and hook a location observer. That observer
 * copies each successful fix into the location info held by SessionManager. The video proxy cache
 * server is built lazily on the first request and then kept on the application instance.
 */
package com.selrilin.xiaotaohong;

import android.content.Context;
import android.util.Log;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.security.cloud.CloudRealIdentityTrigger;
import com.heytap.msp.push.HeytapPushManager;
import com.huawei.hms.support.common.ActivityMgr;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Observer;
import androidx.multidex.MultiDexApplication;

import com.danikula.videocache.HttpProxyCacheServer;
import app.chat.nim.NimManager;
import app.shared.core.chat.nim.NimMixPushHandler;
import app.shared.core.config.NimConfig;
import app.net.data.LocationInfo;
import app.client.core.session.BannerCache;
import app.client.core.session.SessionManager;
import app.util.AppLogger;
import app.shared.core.util.LocationProvider;
import app.shared.core.util.RealIdentityConfig;
import app.shared.core.widget.setup.StartupInitializer;

import java.lang.reflect.Method;

public class MainApplication extends MultiDexApplication {
    /**
     * Set in onCreate, so getAppContext returns null if it is called before Application.onCreate
     * has run.
     */
    public static Context appContext;
    public HttpProxyCacheServer imageLoader = null;

    /**
     * Lazily creates one cache server per application: the first call builds it with
     * createImageLoader and stores it, and later calls return that same instance. The cast
     * requires the application context to be this MainApplication.
     */
    public static HttpProxyCacheServer getImageLoader(Context context) {
        MainApplication application = (MainApplication)context.getApplicationContext();
        HttpProxyCacheServer loader = application.imageLoader;
        if (loader == null) {
            loader = application.createImageLoader();
            application.imageLoader = loader;
        }
        return loader;
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this.getApplicationContext();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        // This runs before the main-process check, so every process of the app initialises the NIM
        // client; everything inside the if block runs only in the main process.
        NIMClient.init(this, null, NimConfig.buildOptions(this));
        if (NIMUtil.isMainProcess(this)) {
            ActivityMgr.INST.init(this);
            NIMPushClient.registerMixPushMessageHandler(new NimMixPushHandler());
            ActivityMgr.INST.init(this);
            HeytapPushManager.init(this, true);
            NimManager.getInstance().initialize();
            g.j.a.a.b.a(this);
            SessionManager.getInstance().init(getApplicationContext());
            BannerCache.getInstance().init(getApplicationContext());
            initUmeng(getAppContext());
            StartupInitializer.init(getApplicationContext());
            // switch off the SDK's Wi-Fi control through its hidden setter
            try {
                // The method is looked up by name and made accessible. Passing the Class object as
                // the receiver only works if the method is static. Any failure, including a
                // missing method, is caught and printed, so startup carries on to
                // JVerificationInterface.init.
                Method method = JVerificationInterface.class.getDeclaredMethod("setControlWifiSwitch", boolean.class);
                method.setAccessible(true);
                method.invoke(JVerificationInterface.class, false);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            // The callback only logs the init result code and text; nothing later in onCreate
            // waits for it.
            JVerificationInterface.init(this, new RequestCallback<String>() {
                @Override
                public void onResult(int code, String result) {
                    Log.e("New", "code:" + code + "result:" + result);
                }
            });
            CloudRealIdentityTrigger.initialize(this, true, RealIdentityConfig.getConfig());
            (new LocationProvider()).getLocation().observeForever(new Observer<LocationInfo>() {
                @Override
                public void onChanged(LocationInfo location) {
                    // On a successful fix, adcode, address, longitude and latitude are copied one
                    // by one into the shared location info and the locate flag is set. On failure,
                    // the previously stored values are left as they were.
                    if (location.isLocate()) {
                        AppLogger.log("location adcode:" + location.getAdCode());
                        AppLogger.log("location addr:" + location.getAddress());
                        AppLogger.log("location lon:" + location.getLongitude());
                        AppLogger.log("location lan:" + location.getLatitude());
                        SessionManager.getInstance().getLocationInfo().setAdCode(location.getAdCode());
                        SessionManager.getInstance().getLocationInfo().setAddress(location.getAddress());
                        SessionManager.getInstance().getLocationInfo().setLongitude(location.getLongitude());
                        SessionManager.getInstance().getLocationInfo().setLatitude(location.getLatitude());
                        SessionManager.getInstance().getLocationInfo().setLocate(true);
                    } else {
                        AppLogger.log("location failed:");
                    }

                }
            });
            JPushInterface.setDebugMode(true);
            JPushInterface.init(this);
        }

    }

    /**
     * Static so it can run with any context. AUTO page mode lets MobclickAgent record activity
     * pages by itself.
     */
    public static void initUmeng(Context context) {
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", "official", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_APP_KEY");
        UMConfigure.setProcessEvent(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    public final HttpProxyCacheServer createImageLoader() {
        HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(this);
        // Caps the proxy cache at 20 files; every other setting keeps the library's builder
        // defaults.
        builder.maxCacheFilesCount(20);
        return builder.build();
    }
}
