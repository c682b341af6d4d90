package app.common.core.third.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import app.common.core.third.pay.callback.PayCallback;
import app.kit.core.module.pay.param.WxPayParam;

/**
 * Starts a payment: Alipay's SDK with the server's order string (type 1), WeChat's SDK with the
 * server's PayReq fields (type 2), or a pay link in the browser (type 3, confirmed by the screen
 * when it comes back). The SDK's answer goes to the PayCallback on the main thread; only the
 * server decides whether the order is paid.
 */
public class WalletPresenter {
    /** Alipay's resultStatus for a finished payment. */
    private static final String ALIPAY_PAID = "9000";
    /** The presenter waiting for WeChat's answer, which arrives in WXPayEntryActivity. */
    private static WalletPresenter wxWaiting;
    private static String wxAppId;

    private Activity activity;
    private PayCallback callback;
    private IWXAPI wxApi;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WalletPresenter(Activity activity, PayCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** Type 3 opens the pay link; any other type pays the order string with Alipay. */
    public void startPay(int payType, String content) {
        if (payType == 3) {
            if (activity != null && !TextUtils.isEmpty(content)) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(content)));
            }
            return;
        }
        startAliPay(payType, content);
    }

    public void startAliPay(int payType, final String orderInfo) {
        final Activity host = activity;
        if (host == null || TextUtils.isEmpty(orderInfo)) {
            return;
        }
        // PayTask blocks until Alipay answers, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(host).payV2(orderInfo, true);
                String status = result == null ? null : result.get("resultStatus");
                String memo = result == null ? null : result.get("memo");
                deliver(ALIPAY_PAID.equals(status), TextUtils.isEmpty(memo) ? "支付未完成" : memo);
            }
        }).start();
    }

    public void startWxPay(int payType, WxPayParam param) {
        if (activity == null || param == null) {
            return;
        }
        wxAppId = param.appId;
        wxApi = WXAPIFactory.createWXAPI(activity, param.appId, false);
        wxApi.registerApp(param.appId);
        if (!wxApi.isWXAppInstalled()) {
            deliver(false, "请先安装微信");
            return;
        }
        PayReq req = new PayReq();
        req.appId = param.appId;
        req.partnerId = param.partnerId;
        req.prepayId = param.prepayId;
        req.packageValue = param.packageValue;
        req.nonceStr = param.nonceStr;
        req.timeStamp = param.timeStamp;
        req.sign = param.sign;
        wxWaiting = this;
        if (!wxApi.sendReq(req)) {
            wxWaiting = null;
            deliver(false, "微信支付启动失败");
        }
    }

    /** The app id of the last WeChat payment, for WXPayEntryActivity to read the answer with. */
    public static String getWxAppId() {
        return wxAppId;
    }

    /** WeChat's answer from WXPayEntryActivity: ERR_OK is paid, anything else is not. */
    public static void onWxPayResp(int errCode) {
        WalletPresenter presenter = wxWaiting;
        wxWaiting = null;
        if (presenter != null) {
            presenter.deliver(errCode == BaseResp.ErrCode.ERR_OK,
                    errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "支付已取消" : "支付失败");
        }
    }

    private void deliver(final boolean paid, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onPayResult(null, message, paid);
                }
            }
        });
    }

    /** Drops the screen: a late answer is no longer reported. */
    public void release() {
        callback = null;
        activity = null;
        if (wxWaiting == this) {
            wxWaiting = null;
        }
        if (wxApi != null) {
            wxApi.detach();
            wxApi = null;
        }
    }
}
