package app.util;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.SparseArray;

import com.selrilin.xiaotaohong.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The double-tap guard, and the labels a user's profile codes stand for: city ids (assets
 * region.json, city_code), profession codes (assets occupation.json, sub_code), dating
 * programme and expectation types, appraise types, birthday (age, constellation), distance.
 */
public class ClickUtils {
    /** Taps closer together than this are dropped. */
    private static final long MIN_CLICK_INTERVAL = 1000;
    private static long lastClickTime = -MIN_CLICK_INTERVAL;

    private static SparseArray<String> cities;
    private static SparseArray<String> professions;

    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座",
            "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /** Day of the month on which each month's second constellation starts. */
    private static final int[] CONSTELLATION_START = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /** Extra device details for the device fingerprint's "ext" key. */
    public static String getExt() {
        return Build.MANUFACTURER + "/" + Build.DEVICE;
    }

    /** True when the previous accepted tap was less than a second ago; the caller drops the tap. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static String getCityName(int cityId) {
        if (cities == null) {
            cities = load("region.json", "city_list", "city_code", "city_name");
        }
        return cities.get(cityId, "");
    }

    public static String getProfessionName(int professionType) {
        if (professions == null) {
            professions = load("occupation.json", "sub_list", "sub_code", "sub_name");
        }
        return professions.get(professionType, "");
    }

    /** Dating programme types 1..6, as in the profile editor. */
    public static String getProgrammeName(int type) {
        return label("option_dating_desc_", type);
    }

    /** Expectation types 1..8, as in the profile editor. */
    public static String getExpectTypeName(int type) {
        return label("expect_dating_desc_", type);
    }

    /** Appraise types 1..n of the string array appraise_types. */
    public static String getTypeName(int typeId) {
        String[] names = ResourceUtils.getContext().getResources().getStringArray(R.array.appraise_types);
        return typeId >= 1 && typeId <= names.length ? names[typeId - 1] : "";
    }

    /** Full years from a birthday ("yyyy-MM-dd..."), or "" if it cannot be read. */
    public static String getAge(String birthday) {
        Calendar birth = birthday(birthday);
        if (birth == null) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return String.valueOf(Math.max(age, 0));
    }

    public static String getConstellation(String birthday) {
        Calendar birth = birthday(birthday);
        if (birth == null) {
            return "";
        }
        int month = birth.get(Calendar.MONTH);
        int day = birth.get(Calendar.DAY_OF_MONTH);
        return CONSTELLATIONS[day < CONSTELLATION_START[month] ? month : month + 1];
    }

    /** Metres as shown in lists; -1 abroad, -2 same city. */
    public static String formatDistance(long distance) {
        if (distance == -1) {
            return ResourceUtils.getString(R.string.foreign_label);
        } else if (distance == -2) {
            return ResourceUtils.getString(R.string.same_city_label);
        } else if (distance < 1000) {
            return distance + "m";
        } else if (distance < 10000) {
            return String.format(Locale.getDefault(), "%.1f", distance / 1000.0) + "km";
        }
        return distance / 1000 + "km";
    }

    private static String label(String prefix, int type) {
        Context context = ResourceUtils.getContext();
        int id = context.getResources().getIdentifier(prefix + type, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    private static Calendar birthday(String birthday) {
        if (birthday == null || birthday.length() < 10) {
            return null;
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(birthday.substring(0, 10));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    /** Reads a two-level list from assets and maps each entry's code to its name. */
    private static SparseArray<String> load(String asset, String listKey, String codeKey, String nameKey) {
        SparseArray<String> names = new SparseArray<>();
        try (InputStream in = ResourceUtils.getContext().getAssets().open(asset)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONArray groups = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < groups.length(); i++) {
                JSONArray items = groups.getJSONObject(i).getJSONArray(listKey);
                for (int j = 0; j < items.length(); j++) {
                    JSONObject item = items.getJSONObject(j);
                    names.put(item.getInt(codeKey), item.getString(nameKey));
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return names;
    }
}
