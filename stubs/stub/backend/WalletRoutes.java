/*
 * Serves the wallet and payment routes from the in-memory State with a fixed price list and no
 * payment gateway behind it: an order is marked paid, and the VIP days or coins credited, only
 * when markPaid is called directly, so pay/after keeps answering UNPAID until then, where Alipay
 * or WeChat Pay would report a completed payment on their own.
 */
package stub.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stub.backend.BackendServer.ApiError;
import stub.backend.State.User;

/**
 * Backend stand-in: wallets (type 1 money in cents, type 2 coins), their records, the VIP and
 * recharge price lists, orders, withdrawals, the Alipay payout account and the payments of
 * invited users. There is no payment gateway: an order stays unpaid (pay/after answers 4000711)
 * until a test's own call marks it paid through {@link #markPaid}, which credits it.
 */
public class WalletRoutes {

    public static final int TRADE_VIP = 10;
    public static final int TRADE_RECHARGE = 20;
    public static final int UNPAID = 4000711;
    public static final int NO_ORDER = 4000712;

    /** A plan as the app's PricingVosInfo reads it; a VIP plan gives days, a recharge gold. */
    public static class Pricing {
        public int id;
        public int tradeType;
        public int price;
        public int oriPrice;
        public int gold;
        public int highlight;
        public String t1;
        public String t2;
        public String t3;
        public List<Integer> supportPayTypeArrays;
        public transient int days;
    }

    public static class Order {
        public String recordNo;
        public int uid;
        public int pricingId;
        public int tradeType;
        public int payType;
        public int amount;
        public boolean paid;
    }

    /** A user's balances: available and frozen (asked to withdraw), and the payout account. */
    public static class Account {
        public long money;
        public long moneyFrozen;
        public long gold;
        public long goldFrozen;
        public String aliPayAccount;
        public String aliPayName;
    }

    public static class Record {
        public int uid;
        public int amountType;
        public long changeAmount;
        public String content;
        public Integer relationUid;
        public String createTime;
    }

    /** A payment by an invited user, listed to the inviter. */
    public static class ProxyPayment {
        public int inviterUid;
        public String tel;
        public double money;
        public int amountType;
        public String createTime;
    }

    /** The wallet part of {@link State}. */
    public static class Data {
        public final List<Pricing> pricing = new ArrayList<>();
        public final Map<String, Order> orders = new LinkedHashMap<>();
        public final Map<Integer, Account> accounts = new HashMap<>();
        /** Newest first. */
        public final List<Record> records = new ArrayList<>();
        public final List<ProxyPayment> proxyPayments = new ArrayList<>();

        public Data() {
            plan(1, TRADE_VIP, 3000, 3000, 0, 0, "1个月", "30", "0", 30);
            plan(2, TRADE_VIP, 6800, 9000, 0, 1, "3个月", "90", "7.6", 90);
            plan(3, TRADE_VIP, 19800, 36000, 0, 0, "12个月", "360", "5.5", 365);
            plan(11, TRADE_RECHARGE, 600, 600, 60, 0, "60花瓣", "6", "0", 0);
            plan(12, TRADE_RECHARGE, 3000, 3000, 300, 1, "300花瓣", "30", "0", 0);
            plan(13, TRADE_RECHARGE, 9800, 9800, 980, 0, "980花瓣", "98", "0", 0);
        }

        private void plan(int id, int tradeType, int price, int oriPrice, int gold, int highlight,
                          String t1, String t2, String t3, int days) {
            Pricing p = new Pricing();
            p.id = id;
            p.tradeType = tradeType;
            p.price = price;
            p.oriPrice = oriPrice;
            p.gold = gold;
            p.highlight = highlight;
            p.t1 = t1;
            p.t2 = t2;
            p.t3 = t3;
            p.days = days;
            p.supportPayTypeArrays = payTypes(tradeType);
            pricing.add(p);
        }

        public Account account(int uid) {
            Account a = accounts.get(uid);
            if (a == null) {
                a = new Account();
                accounts.put(uid, a);
            }
            return a;
        }

        public Pricing pricing(int id) {
            for (Pricing p : pricing) if (p.id == id) return p;
            return null;
        }
    }

    static List<Integer> payTypes(int tradeType) {
        return tradeType == TRADE_VIP ? Arrays.asList(1, 2, 10, 20) : Arrays.asList(1, 2);
    }

    static void register(BackendServer s) {
        s.post("aqs/uapi/wallet/{type}", req -> {
            int type = amountType(req.path("type"));
            User u = req.user();
            Data w = req.state().wallet;
            Account a = w.account(u.id);
            Map<String, Object> out = new LinkedHashMap<>();
            long available = type == 1 ? a.money : a.gold;
            out.put("totalAmount", available + (type == 1 ? a.moneyFrozen : a.goldFrozen));
            out.put("availableAmount", available);
            out.put("aliPayAccount", a.aliPayAccount);
            out.put("aliPayName", a.aliPayName);
            out.put("invoices", BackendServer.page(invoices(req.state(), u.id, type), 1, 20));
            return out;
        });
        s.post("aqs/uapi/wallet/invoices", req -> req.page(invoices(req.state(), req.user().id, req.integer("amountType", 1))));
        s.post("aqs/uapi/recharge/pricing", req -> priceList(req.state(), TRADE_RECHARGE));
        s.post("aqs/uapi/vip/pricing", req -> priceList(req.state(), TRADE_VIP));
        s.post("aqs/uapi/pay/preAli", req -> {
            Order o = order(req, 1);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("recordNo", o.recordNo);
            // The order string has only three plain fields and carries no app id or signature,
            // unlike the signed order string the Alipay app SDK needs, so the SDK cannot complete
            // a payment with it.
            out.put("signContent", "out_trade_no=" + o.recordNo + "&total_amount=" + o.amount / 100.0
                    + "&subject=" + req.state().wallet.pricing(o.pricingId).t1);
            return out;
        });
        s.post("aqs/uapi/pay/preWx", req -> {
            Order o = order(req, 2);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("recordNo", o.recordNo);
            // These keys follow the WeChat Pay app request, but the app id and partner id are
            // fixed values and the sign is the literal text "unsigned" rather than a signature
            // over the fields as WeChat Pay requires, so the WeChat SDK cannot complete a payment
            // with them.
            out.put("appId", "wx_stand_in");
            out.put("partnerId", "stand_in");
            out.put("prepayId", "prepay_" + o.recordNo);
            out.put("packageValue", "Sign=WXPay");
            out.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
            out.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            out.put("sign", "unsigned");
            return out;
        });
        s.post("aqs/uapi/pay/preAliYZF", req -> recordInfo(req, order(req, 10)));
        s.post("aqs/uapi/pay/preWxYZF", req -> recordInfo(req, order(req, 20)));
        s.post("aqs/uapi/pay/after", req -> {
            Order o = req.state().wallet.orders.get(req.str("recordNo"));
            if (o == null || o.uid != req.user().id) throw new ApiError(NO_ORDER, "订单不存在");
            if (!o.paid) throw new ApiError(UNPAID, "订单未支付");
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("recordNo", o.recordNo);
            out.put("status", 1);
            return out;
        });
        s.post("aqs/uapi/user/banks", req -> {
            Account a = req.state().wallet.account(req.user().id);
            List<Object> out = new ArrayList<>();
            if (a.aliPayAccount != null) out.add(bank(a));
            return out;
        });
        s.post("aqs/uapi/user/perfecinfor", req -> {
            Account a = req.state().wallet.account(req.user().id);
            a.aliPayAccount = req.required("aliPayAccount");
            a.aliPayName = req.required("aliPayName");
            return bank(a);
        });
        s.post("aqs/uapi/wallet/withdrawalGold/step1", req -> withdrawGold(req, false));
        s.post("aqs/uapi/wallet/withdrawalGold/step2", req -> withdrawGold(req, true));
        s.post("aqs/uapi/wallet/withdrawalMoney", req -> {
            User u = req.user();
            Account a = payoutAccount(req.state(), u);
            if (a.money < 1000) throw new ApiError(4000722, "满10元可提现");
            long amount = a.money;
            a.money = 0;
            a.moneyFrozen += amount;
            record(req.state(), u.id, 1, -amount, "提现到支付宝", null);
            return null;
        });
        s.post("aqs/uapi/proxydetail", req -> {
            int me = req.user().id;
            List<ProxyPayment> out = new ArrayList<>();
            for (ProxyPayment p : req.state().wallet.proxyPayments) if (p.inviterUid == me) out.add(p);
            return out;
        });
    }

    /**
     * The payment gateway's notice that an order was paid, which only a test's own call gives:
     * a VIP plan makes the buyer VIP for its days, a recharge credits its coins, and the buyer's
     * inviter sees the payment. Paying twice credits once.
     */
    public static void markPaid(State st, String recordNo) {
        Order o = st.wallet.orders.get(recordNo);
        if (o == null) throw new IllegalArgumentException("no order " + recordNo);
        if (o.paid) return;
        o.paid = true;
        Pricing p = st.wallet.pricing(o.pricingId);
        User u = st.users.get(o.uid);
        if (o.tradeType == TRADE_VIP) {
            Calendar until = Calendar.getInstance();
            u.vip = true;
            until.add(Calendar.DAY_OF_YEAR, p.days);
            u.vipTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(until.getTime());
        } else if (o.tradeType == TRADE_RECHARGE) {
            change(st, u.id, 2, p.gold, "充值" + p.gold + "花瓣", null);
        }
        if (u.invitedBy != null) {
            ProxyPayment pp = new ProxyPayment();
            pp.inviterUid = u.invitedBy;
            pp.tel = u.tel;
            pp.money = o.amount;
            pp.amountType = 1;
            pp.createTime = State.now();
            st.wallet.proxyPayments.add(pp);
        }
    }

    /** The newest order of a user, or null. */
    public static Order lastOrder(State st, int uid) {
        Order last = null;
        for (Order o : st.wallet.orders.values()) if (o.uid == uid) last = o;
        return last;
    }

    /**
     * Changes a balance (type 1 money in cents, type 2 coins) and records it; the content may name
     * the related user as ${nickName}. A debit larger than the balance is refused.
     */
    public static void change(State st, int uid, int amountType, long amount, String content, Integer relationUid) {
        Account a = st.wallet.account(uid);
        long balance = amountType == 1 ? a.money : a.gold;
        if (balance + amount < 0) throw new ApiError(4000723, "余额不足");
        if (amountType == 1) a.money += amount;
        else a.gold += amount;
        record(st, uid, amountType, amount, content, relationUid);
        if (amount > 0) st.notice(uid, 500, amountType == 1 ? 506 : 504, relationUid == null ? 0 : relationUid, 0, content);
    }

    private static void record(State st, int uid, int amountType, long amount, String content, Integer relationUid) {
        Record r = new Record();
        r.uid = uid;
        r.amountType = amountType;
        r.changeAmount = amount;
        r.content = content;
        r.relationUid = relationUid;
        r.createTime = State.now();
        st.wallet.records.add(0, r);
    }

    private static int amountType(String s) {
        if ("1".equals(s) || "2".equals(s)) return Integer.parseInt(s);
        throw new ApiError(4000001, "钱包类型错误");
    }

    private static List<Map<String, Object>> invoices(State st, int uid, int amountType) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Record r : st.wallet.records) {
            if (r.uid != uid || r.amountType != amountType) continue;
            User rel = r.relationUid == null ? null : st.users.get(r.relationUid);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("content", r.content);
            m.put("relationNickName", rel == null ? null : rel.nickName);
            m.put("relationThumHeadImg", rel == null ? null : rel.thumHeadImg);
            m.put("createTime", r.createTime);
            m.put("changeAmount", r.changeAmount);
            out.add(m);
        }
        return out;
    }

    private static Map<String, Object> priceList(State st, int tradeType) {
        List<Pricing> plans = new ArrayList<>();
        for (Pricing p : st.wallet.pricing) if (p.tradeType == tradeType) plans.add(p);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("pricingVos", plans);
        out.put("payTypes", payTypes(tradeType));
        return out;
    }

    /** A new unpaid order for the plan in the body (PayParamRequest). */
    private static Order order(BackendServer.Request req, int payType) {
        User u = req.user();
        Data w = req.state().wallet;
        Pricing p = w.pricing(req.integer("pricingId", 0));
        if (p == null || p.tradeType != req.integer("tradeType", p.tradeType)) throw new ApiError(4000701, "套餐不存在");
        if (!p.supportPayTypeArrays.contains(payType)) throw new ApiError(4000702, "不支持该支付方式");
        Order o = new Order();
        o.recordNo = "R" + System.currentTimeMillis() + (w.orders.size() + 1);
        o.uid = u.id;
        o.pricingId = p.id;
        o.tradeType = p.tradeType;
        o.payType = payType;
        o.amount = p.price;
        w.orders.put(o.recordNo, o);
        return o;
    }

    /** The H5 / QR pay page of an order; the stand-in serves no page, so nothing is paid there. */
    private static Map<String, Object> recordInfo(BackendServer.Request req, Order o) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("recordNo", o.recordNo);
        out.put("recordUrl", req.server.baseUrl() + "aqs/pay/h5/" + o.recordNo);
        return out;
    }

    private static Map<String, Object> bank(Account a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("aliPayAccount", a.aliPayAccount);
        m.put("aliPayName", a.aliPayName);
        return m;
    }

    private static Account payoutAccount(State st, User u) {
        Account a = st.wallet.account(u.id);
        if (a.aliPayAccount == null) throw new ApiError(4000721, "请先绑定支付宝");
        return a;
    }

    /** Step 1 shows what all available coins give (10 coins = 1 yuan); step 2 asks for it. */
    private static Map<String, Object> withdrawGold(BackendServer.Request req, boolean commit) {
        User u = req.user();
        Account a = payoutAccount(req.state(), u);
        if (a.gold < 200) throw new ApiError(4000722, "满200花瓣可提现");
        long gold = a.gold;
        String money = String.format("%.2f", gold / 10.0);
        if (commit) {
            a.gold = 0;
            a.goldFrozen += gold;
            record(req.state(), u.id, 2, -gold, "提现" + gold + "花瓣", null);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("content", "本次提现" + gold + "花瓣，到账" + money + "元");
        out.put("gold", String.valueOf(gold));
        out.put("money", money);
        return out;
    }
}
