package app.client.core.session;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import app.dynamic.model.BannerItem;

/**
 * The banners loaded once per process, and the server's feature switches from the start-up check, kept on the device
 * so the next start has them before the check answers.
 */
public class BannerCache {
    private static final String PREFS = "banner_cache";
    private static BannerCache instance;

    private SharedPreferences prefs;
    private List<BannerItem> banners = new ArrayList<>();
    private boolean inviteEnable;
    private boolean fireEnable;
    private boolean withdrawalEnable;
    private boolean radioEnable;
    private boolean thirdLogin;

    public static synchronized BannerCache getInstance() {
        if (instance == null) {
            instance = new BannerCache();
        }
        return instance;
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        reload();
    }

    /** Reads the switches again from the device. */
    public void reload() {
        if (prefs == null) {
            return;
        }
        inviteEnable = prefs.getBoolean("inviteEnable", inviteEnable);
        fireEnable = prefs.getBoolean("fireEnable", fireEnable);
        withdrawalEnable = prefs.getBoolean("withdrawalEnable", withdrawalEnable);
        radioEnable = prefs.getBoolean("radioEnable", radioEnable);
        thirdLogin = prefs.getBoolean("thirdLogin", thirdLogin);
    }

    private void save(String key, boolean value) {
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    /** True the first time it is asked after install, so the agreement is shown once. */
    public boolean shouldShowAgreement() {
        if (prefs == null || prefs.getBoolean("agreementShown", false)) {
            return false;
        }
        save("agreementShown", true);
        return true;
    }

    public List<BannerItem> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerItem> banners) {
        this.banners = banners == null ? new ArrayList<BannerItem>() : banners;
    }

    public boolean isBannerVisible() {
        return !banners.isEmpty();
    }

    /** No server answer carries a store-review switch, so the app is never in review mode. */
    public boolean isReviewing() {
        return false;
    }

    public boolean isInviteEnabled() {
        return inviteEnable;
    }

    /** The radio (station) switch: on shows the feed tab, off the station tab. */
    public boolean isEnabled() {
        return radioEnable;
    }

    public boolean isBurnImageEnabled() {
        return fireEnable;
    }

    public void setInviteEnable(boolean enable) {
        inviteEnable = enable;
        save("inviteEnable", enable);
    }

    public void setFireEnable(boolean enable) {
        fireEnable = enable;
        save("fireEnable", enable);
    }

    public void setWithdrawalEnable(boolean enable) {
        withdrawalEnable = enable;
        save("withdrawalEnable", enable);
    }

    public void setRadioEnable(boolean enable) {
        radioEnable = enable;
        save("radioEnable", enable);
    }

    public void setThirdLogin(boolean thirdLogin) {
        this.thirdLogin = thirdLogin;
        save("thirdLogin", thirdLogin);
    }
}
