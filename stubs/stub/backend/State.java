package stub.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * In-memory state of the backend stand-in (see BackendServer). Areas add their own fields here.
 * A User serialises to the app's UserInfo (same field names); transient fields stay on the server.
 */
public class State {

    /** A user as the app's UserInfo reads it. */
    public static class User {
        public int id;
        public String aqsToken;
        public String nimAccid;
        public String nimToken;
        public int status;
        public String tel;
        public int gender;
        public String nickName;
        public String headImg;
        public String thumHeadImg;
        public String backImg;
        public String birthday;
        public int cityId = -1;
        public List<Integer> cityIds = new ArrayList<>();
        public int professionType;
        public List<Integer> programmeTypes = new ArrayList<>();
        public List<Integer> expectTypes = new ArrayList<>();
        public int height;
        public int weight;
        public String wechatId;
        public boolean showWechat;
        public String introduction;
        public String inviteCode;
        public int faceAuth;
        public boolean goddess;
        public boolean vip;
        public String vipTime;
        public boolean mute;
        public List<Object> albums = new ArrayList<>();
        public int albumCount;
        public int albumStatus = 1;
        public int albumGoldPrice;
        public int firedAlbumCount;
        public int hisVisitorCount;
        public long allAlbumGold;

        public transient String password;
        public transient String wxOpenId;
        public transient Integer invitedBy;
        public transient boolean frozen;
        public transient boolean deleted;
        public transient boolean customer;
        public transient Map<String, Integer> notify = new LinkedHashMap<>();
        /** The last located position sent with a list or detail request (ParkRoutes). */
        public transient double latitude;
        public transient double longitude;
        public transient boolean located;
        public transient long createdAt = System.currentTimeMillis();
    }

    /** An SMS code sent to (tel, type); logged instead of sent. */
    public static class Sms {
        public String tel;
        public int type;
        public String code;
        public String smsToken;
        public boolean used;
    }

    /** An uploaded file (file/uploadInfo, then the bytes), served under files/<id>. */
    public static class Blob {
        public int userId;
        public String contentType;
        public byte[] bytes;
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    /** Wallets, price lists, orders, withdrawals (WalletRoutes). */
    public final WalletRoutes.Data wallet = new WalletRoutes.Data();
    /** Dynamics, programmes, comments, sign-ups, banners (FeedRoutes). */
    public final FeedRoutes.Data feed = new FeedRoutes.Data();
    public final Map<String, Integer> tokens = new HashMap<>();
    public final Set<String> replacedTokens = new HashSet<>();
    public final Map<String, Sms> sms = new HashMap<>();
    /** registerToken (from a WeChat login of an unknown openId) -> openId. */
    public final Map<String, String> wxRegister = new HashMap<>();
    public final List<Map<String, Object>> logs = new ArrayList<>();
    public final List<Map<String, Object>> feedback = new ArrayList<>();
    /** ownerId -> visitor ids (hisVisitorCount). */
    public final Map<Integer, Set<Integer>> visits = new HashMap<>();
    public final Map<String, Blob> blobs = new HashMap<>();
    /** "userId:otherUserId" pairs: userId blocked otherUserId. */
    public final Set<String> blacklist = new HashSet<>();
    public final List<Map<String, Object>> complaints = new ArrayList<>();
    /** "userId:yyyy-MM-dd" -> the peers userId started chats with that day. */
    public final Map<String, Set<Integer>> imDaily = new HashMap<>();
    /** "viewer:target" pairs: viewer unlocked chatting (or the profile) of target. */
    public final Set<String> unlocks = new HashSet<>();
    public int imDailyLimit = 3;
    public int chatUnlockGold = 50;
    public static final int CHAT_UNLOCK_PRICING_ID = 301;
    public static final int CHAT_UNLOCK_TRADE_TYPE = 30;
    /** Park and detail (ParkRoutes): "uid:otherUserId" follows; appraisals target -> (from -> type ids). */
    public final Set<String> favorites = new HashSet<>();
    public final Map<Integer, Map<Integer, List<Integer>>> appraisals = new HashMap<>();
    /** Free chat unlocks used, "uid:yyyy-MM-dd" -> n, of freeUnlocksPerDay a VIP has. */
    public final Map<String, Integer> freeUnlocksUsed = new HashMap<>();
    public int freeUnlocksPerDay = 3;
    public final List<Map<String, Object>> wechatSends = new ArrayList<>();
    /** "viewer:owner" album unlocks (payRed), paid albumGoldPrice or albumUnlockGold; "viewer:albumId" burned items. */
    public final Set<String> albumUnlocks = new HashSet<>();
    public final Set<String> albumBurns = new HashSet<>();
    public int albumUnlockGold = 20;
    /** Album items of every user (AlbumRoutes). */
    public final List<AlbumRoutes.Album> albums = new ArrayList<>();
    public long nextAlbumId = 1;
    /** Face-verification sessions by bizId, and goddess applications by user id (IdentityRoutes). */
    public final Map<String, IdentityRoutes.FaceSession> faceSessions = new HashMap<>();
    public final Map<Integer, IdentityRoutes.GoddessApp> goddessApps = new HashMap<>();
    /** System messages of every user (NoticeRoutes). */
    public final List<NoticeRoutes.Notice> notices = new ArrayList<>();
    private int nextNoticeId = 1;

    /** The phone number the one-tap login (carrier) stand-in answers for. */
    public String oneTapPhone = "13800000000";
    public boolean inviteEnable = true;
    public boolean fireEnable = true;
    public boolean withdrawalEnable = true;
    public boolean radioEnable = true;
    public boolean upgrade;
    public boolean forceUpgrade;
    public int versionCode = 1;
    public String upgradeUrl = "";
    public String changeLog = "";

    private int nextUserId = 100001;
    private final Random random = new Random();

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A new user with this phone (status 20 while invite codes are on, else 10). */
    public User addUser(String tel) {
        User u = new User();
        u.id = nextUserId++;
        u.tel = tel;
        u.status = inviteEnable ? 20 : 10;
        u.nimAccid = "u" + u.id;
        u.nimToken = UUID.randomUUID().toString().replace("-", "");
        do {
            u.inviteCode = Integer.toString(100000 + random.nextInt(900000));
        } while (findByInviteCode(u.inviteCode) != null);
        users.put(u.id, u);
        return u;
    }

    /** A system message to userId about relationUid (0: none); ${nickName} in content names that user. */
    public NoticeRoutes.Notice notice(int userId, int msgType, int subMsgType, int relationUid, long detailId, String content) {
        NoticeRoutes.Notice n = new NoticeRoutes.Notice();
        n.id = nextNoticeId++;
        n.toUid = userId;
        n.msgType = msgType;
        n.subMsgType = subMsgType;
        n.relationUid = relationUid;
        n.detailId = detailId;
        n.content = content;
        n.extData = NoticeRoutes.extData(content, null);
        notices.add(n);
        return n;
    }

    public User findByTel(String tel) {
        for (User u : users.values()) if (!u.deleted && tel != null && tel.equals(u.tel)) return u;
        return null;
    }

    public User findByInviteCode(String code) {
        for (User u : users.values()) if (code != null && code.equalsIgnoreCase(u.inviteCode)) return u;
        return null;
    }

    public User findByAccid(String accid) {
        for (User u : users.values()) if (accid != null && accid.equals(u.nimAccid)) return u;
        return null;
    }

    /** Signs the user in: a new token replaces the old one, which then answers 4000353. */
    public String login(User u) {
        if (u.aqsToken != null) {
            tokens.remove(u.aqsToken);
            replacedTokens.add(u.aqsToken);
        }
        u.aqsToken = UUID.randomUUID().toString().replace("-", "");
        tokens.put(u.aqsToken, u.id);
        return u.aqsToken;
    }

    /** Ends the user's session: the token is forgotten (4000302 afterwards). */
    public void logout(User u) {
        if (u.aqsToken != null) tokens.remove(u.aqsToken);
        u.aqsToken = null;
    }

    /** Issues a code for (tel, type) and logs it; readable by tests through {@link #smsCode}. */
    public Sms sendSms(String tel, int type) {
        Sms s = new Sms();
        s.tel = tel;
        s.type = type;
        s.code = Integer.toString(100000 + random.nextInt(900000));
        s.smsToken = UUID.randomUUID().toString();
        sms.put(tel + ":" + type, s);
        System.out.println("[backend] SMS to " + tel + " (type " + type + "): " + s.code);
        return s;
    }

    public String smsCode(String tel, int type) {
        Sms s = sms.get(tel + ":" + type);
        return s == null ? null : s.code;
    }

    /** Checks a code: the last unused one sent to tel with the same smsToken. */
    public boolean checkSms(String tel, String code, String smsToken) {
        for (Sms s : sms.values()) {
            if (!s.used && s.tel.equals(tel) && s.code.equals(code) && s.smsToken.equals(smsToken)) {
                s.used = true;
                return true;
            }
        }
        return false;
    }
}
