/*
 * Shows the membership purchase screen. On creation it loads plans and allowed payment types from
 * the server into two adapters and keeps the user's chosen plan. The pay button opens a dialog
 * that starts one of four order-creation requests. Each request stores the returned order number
 * in recordNo, then either hands off to WalletPresenter, which answers through onPayResult, or
 * launches an external view intent and sets a pending flag that onResume checks. Both paths end in
 * sendSubmitPayDataRequest2, which sends the order number, marks the cached user VIP, clears the
 * flags and closes the screen.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrilin.xiaotaohong.MainApplication;
import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.widget.LMRecyclerView;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.kit.core.adapter.PayTypeAdapter;
import app.kit.core.adapter.PricingAdapter;
import app.net.data.CodeResult;
import app.net.data.PayParamRequest;
import app.net.data.PayParamResponse;
import app.net.data.PayResult;
import app.net.data.PricingListInfo;
import app.net.data.PricingVosInfo;
import app.net.data.RecordInfo;
import app.net.data.RecordNoInfo;
import app.net.data.UserInfo;
import app.client.core.manager.SessionEvents;
import app.core.common.ui.base.BaseActivity;
import app.core.common.ui.base.dialog.LoadingDialog;
import app.kit.core.ui.base.dialog.PayTypeDialog;
import app.client.core.session.SessionManager;
import app.common.core.third.pay.WalletPresenter;
import app.common.core.third.pay.callback.PayCallback;
import app.kit.core.module.pay.param.WxPayParam;
import app.client.core.net.response.ApiResponse;
import app.api.repository.ApiRepository;
import app.kit.core.util.ContextUtils;
import app.util.ImageLoader;
import app.util.AppLogger;
import app.client.core.util.NetworkUtils;
import app.core.common.util.ToastUtils;

import java.util.List;

/**
 * 会员中心
 */
public class MemberCenterActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PayCallback {

    public ImageView backView;
    public LMRecyclerView priceRecyclerView;
    public LMRecyclerView payTypeRecyclerView;
    public QMUIRadiusImageView avatarView;
    public TextView payButton;

    // Api数据
    public ApiRepository viewModel;
    public LoadingDialog loadingDialog;

    // 支付相关数据
    public WalletPresenter payHelper;
    /**
     * Set by applyPricingInfo to the last plan whose highlight is 1, or by tapping a plan. It
     * stays null until then, and showPayTypeDialog and each order request stop with a toast while
     * it is null.
     */
    public PricingVosInfo selectedPricing; // 选中的套餐
    /**
     * Assigned only when the pricing response carries a non-empty list, and handed to
     * PayTypeDialog. If the server never sends one it stays null.
     */
    public List<Integer> payTypes; // 可使用的支付类型
    /**
     * Overwritten by every successful order-creation response and read by
     * sendSubmitPayDataRequest2, so only the latest order is submitted.
     */
    public String recordNo; // 支付订单号
    /**
     * Set by tryLaunchAliPayUri so that the next onResume submits the order. Only a successful
     * submit clears it, so a failed submit is retried on every later resume.
     */
    public boolean aliPayReturnPending = false; // 是否支付宝支付返回
    /**
     * Set by sendH5PayRequest after startPay(3, ...) launches the link payment. It is read and
     * cleared the same way as aliPayReturnPending.
     */
    public boolean wxPayReturnPending = false; // 是否支付链接支付返回

    /**
     * Activity跳转方法
     */
    public static void start(Activity curActivity) {
        // A null caller is ignored rather than throwing.
        if (curActivity == null) {
            return;
        }
        Intent intent = new Intent(curActivity, MemberCenterActivity.class);
        curActivity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return 2131492917;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, because the pricing request needs viewModel and loadingDialog
        // and its result fills the adapters created there.
        initViews();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 释放支付资源
        if (payHelper != null) {
            payHelper.release();
            payHelper = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从支付页面返回后提交支付结果
        if (aliPayReturnPending) {
            sendSubmitPayDataRequest2();
        }
        if (wxPayReturnPending) {
            sendSubmitPayDataRequest2();
        }
    }

    private void initViews() {
        backView = findViewById(R.id.iv_back);
        priceRecyclerView = findViewById(R.id.recycler_price);
        payTypeRecyclerView = findViewById(R.id.recycler_pay_type);
        avatarView = findViewById(R.id.iv_avatar);
        // Crops the avatar to a circle before the image is loaded into it.
        avatarView.setCircle(true);

        // 设置用户头像
        UserInfo userInfo = SessionManager.getInstance().getUserInfo();
        // One of two drawable resources, chosen by whether gender equals 1, serves as both
        // placeholder and error image. With no session user nothing is loaded and the view keeps
        // its layout image.
        int placeholderRes =
                userInfo != null && userInfo.getGender() == 1 ? 2131623990 : 2131623970;
        if (userInfo != null) {
            ImageLoader.getInstance().loadImage(this, avatarView, userInfo.getThumHeadImg(), placeholderRes, placeholderRes);
        }

        payButton = findViewById(R.id.tv_btn_start_pay);
        backView.setOnClickListener(this);
        payButton.setOnClickListener(this);

        // Plans are laid out horizontally.
        priceRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // onItemClick tells the two lists apart only by comparing its id argument with
        // R.id.recycler_price and R.id.recycler_pay_type. Both adapters are given this activity as
        // the second argument.
        pricingAdapter = new PricingAdapter(this, this);
        // Footer and load-more are turned off because each list is filled in one go from a single
        // response.
        pricingAdapter.setShowFooter(false);
        pricingAdapter.setLoadMoreEnabled(false);
        pricingAdapter.setFooterBackgroundRes(2131099820);
        priceRecyclerView.setAdapter(pricingAdapter);

        payTypeAdapter = new PayTypeAdapter(this, this);
        payTypeAdapter.setShowFooter(false);
        payTypeAdapter.setLoadMoreEnabled(false);
        payTypeAdapter.setFooterBackgroundRes(2131099820);
        payTypeRecyclerView.setAdapter(payTypeAdapter);

        // Api数据请求相关
        viewModel = new ViewModelProvider(this).get(ApiRepository.class);
        loadingDialog = new LoadingDialog(this);

        // Passing this as the PayCallback routes SDK payment outcomes into onPayResult.
        payHelper = new WalletPresenter(this, this);
    }

    public final void initData() {
        // 获取套餐列表信息
        sendPricingRequest2();
    }

    public PricingAdapter pricingAdapter;

    /**
     * Replaces both lists from one pricing response. Either list is skipped when null or empty,
     * which leaves its previous contents and selection as they were. Example: plans with highlight
     * values [0, 1, 1] end with the third plan selected, because the loop keeps the last match. If
     * no plan is highlighted, selectedPricing keeps its earlier value, which is null on first
     * load.
     */
    public final void applyPricingInfo(PricingListInfo pricingInfo) {
        if (pricingInfo == null) {
            return;
        }

        List<PricingVosInfo> pricingList = pricingInfo.pricingVos;
        if (pricingList != null && pricingList.size() > 0) {
            pricingAdapter.clear();
            pricingAdapter.addAll(pricingInfo.pricingVos);
            pricingAdapter.notifyDataSetChanged();
            for (PricingVosInfo pricingVos : pricingInfo.pricingVos) {
                if (pricingVos.highlight == 1) {
                    selectedPricing = pricingVos;
                }
            }
        }

        List<Integer> payTypeList = pricingInfo.payTypes;
        if (payTypeList != null && payTypeList.size() > 0) {
            this.payTypes = pricingInfo.payTypes;
            payTypeAdapter.clear();
            payTypeAdapter.addAll(pricingInfo.payTypes);
            payTypeAdapter.notifyDataSetChanged();
            // Pre-selects the first pay type in the list only. The actual method is chosen later
            // in PayTypeDialog.
            payTypeAdapter.setSelectedPosition(0);
        }
    }

    public PayTypeAdapter payTypeAdapter;

    //----------------- AdapterView.OnItemClickListener ----------------//
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id argument is cast to int and matched against RecyclerView ids, not item ids.
        switch ((int) id) {
            case R.id.recycler_price: {
                selectedPricing = pricingAdapter.getItem(position);
                // The label shows price divided by 100 for the newly tapped plan.
                payButton.setText("立即支付" + (selectedPricing.price / 100) + "元开通");
                pricingAdapter.setSelectedPosition(position);
                break;
            }
            case R.id.recycler_pay_type: {
                int payType = payTypeAdapter.getItem(position);
                // Only moves the highlight. The payment method actually used comes from the dialog
                // in showPayTypeDialog.
                payTypeAdapter.setSelectedPosition(position);
                break;
            }
        }
    }

    //----------------- View.OnClickListener ----------------//
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.tv_btn_start_pay: {
                // Only a session user whose gender equals 1 can open the payment dialog. Anyone
                // else gets a toast.
                if (SessionManager.getInstance().getUserInfo().getGender() == 1) {
                    showPayTypeDialog();
                } else {
                    ToastUtils.show("您暂时无法使用此功能");
                }
                break;
            }
        }
    }

    public final void sendPricingRequest2() {
        // Every request method below keeps the same order: check the network, then the token, then
        // show the loading dialog, then observe the LiveData result.
        AppLogger.log(TAG, "sendPricingRequest()......");
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.showRes(2131886848);
            return;
        }

        String token = SessionManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            // An empty token skips the request and hands control to onTokenInvalid from
            // BaseActivity.
            onTokenInvalid();
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.show();
        }

        // Sent as an empty request body.
        CodeResult codeRue = new CodeResult();
        // The observer is bound to this activity's lifecycle, so it stops receiving once the
        // activity is destroyed.
        viewModel.loadRecommendations(token, codeRue).observe(this, new Observer<ApiResponse<PricingListInfo>>() {
            @Override
            public void onChanged(ApiResponse<PricingListInfo> apiResponse) {
                // The dialog is dismissed first so it closes on both the error path and the
                // success path.
                if (getLoadingDialog(MemberCenterActivity.this) != null) {
                    getLoadingDialog(MemberCenterActivity.this).dismiss();
                }

                int code = apiResponse.code;
                if (code != 200) {
                    // These two codes are handled as an expired session. Any other non-200 code
                    // shows the server message.
                    if (code == 4000302 || code == 4000353) {
                        onTokenInvalid();
                    } else {
                        ToastUtils.show(apiResponse.message);
                    }
                    return;
                }

                setPricingInfo(MemberCenterActivity.this, apiResponse.data);
            }
        });
    }

    public final void showPayTypeDialog() {
        // Without a chosen plan the dialog would have no price to show, so the user is asked to
        // pick one first.
        if (selectedPricing == null) {
            ToastUtils.showRes(2131886269);
            return;
        }
        PayTypeDialog payTypeDialog = new PayTypeDialog(this);
        payTypeDialog.setData(selectedPricing.price, payTypes);
        payTypeDialog.setOnPayTypeListener(new PayTypeDialog.OnPayTypeListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onPayTypeSelected(int payType) {
                // 按选择的支付方式发起请求
                if (payType == 1) {
                    sendAliPayParmRequest2();
                } else if (payType == 2) {
                    sendWxPayParmRequest2();
                } else if (payType == 10) {
                    sendAliPayQrRequest();
                } else if (payType == 20) {
                    sendH5PayRequest();
                }
            }
        });
        payTypeDialog.show();
    }

    public final void sendSubmitPayDataRequest2() {
        AppLogger.log(TAG, "sendSubmitPayDataRequest()......");
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.showRes(2131886848);
            return;
        }

        String token = SessionManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            onTokenInvalid();
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.show();
        }

        RecordNoInfo recordNoInfo = new RecordNoInfo();
        // Sends the last stored order number, which is null if no order request has succeeded yet.
        recordNoInfo.recordNo = recordNo;
        viewModel.loadWishlist(token, recordNoInfo).observe(this, new Observer<ApiResponse<PayResult>>() {
            @Override
            public void onChanged(ApiResponse<PayResult> apiResponse) {
                if (getLoadingDialog(MemberCenterActivity.this) != null) {
                    getLoadingDialog(MemberCenterActivity.this).dismiss();
                }

                int code = apiResponse.code;
                if (code != 200) {
                    if (code == 4000302 || code == 4000353) {
                        onTokenInvalid();
                    } else if (code == 4000712 || code == 4000711) {
                        // 这两个错误码不提示
                    } else {
                        ToastUtils.show(apiResponse.message);
                    }
                    return;
                }

                ToastUtils.showRes(2131886909);

                // 更新用户为VIP
                if (SessionManager.getInstance().getUserInfo() != null) {
                    // Changes the cached user in place and posts event 15 on SessionEvents for
                    // listeners elsewhere.
                    SessionManager.getInstance().getUserInfo().setVip(true);
                    SessionEvents.getInstance().post(Integer.valueOf(15));
                }

                // 处理返回的支付状态改变
                if (isAliPayReturnPending(MemberCenterActivity.this)) {
                    setAliPayReturnPending(MemberCenterActivity.this, false);
                }
                if (isWxPayReturnPending(MemberCenterActivity.this)) {
                    setWxPayReturnPending(MemberCenterActivity.this, false);
                }

                finish();
            }
        });
    }

    public final void sendAliPayParmRequest2() {
        AppLogger.log(TAG, "sendAliPayParmRequest()......");
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.showRes(2131886848);
            return;
        }

        if (selectedPricing == null) {
            ToastUtils.showRes(2131886269);
            return;
        }

        String token = SessionManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            onTokenInvalid();
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.show();
        }

        PayParamRequest payParamRequest = new PayParamRequest();
        // amountType is always 1. pricingId and tradeType come from the chosen plan, and all four
        // order requests fill the request the same way.
        payParamRequest.amountType = 1;
        payParamRequest.pricingId = selectedPricing.id;
        payParamRequest.tradeType = selectedPricing.tradeType;
        viewModel.loadCustomer(token, payParamRequest).observe(this, new Observer<ApiResponse<PayParamResponse>>() {
            @Override
            public void onChanged(ApiResponse<PayParamResponse> apiResponse) {
                if (getLoadingDialog(MemberCenterActivity.this) != null) {
                    getLoadingDialog(MemberCenterActivity.this).dismiss();
                }

                int code = apiResponse.code;
                if (code != 200) {
                    if (code == 4000302 || code == 4000353) {
                        onTokenInvalid();
                    } else {
                        ToastUtils.show(apiResponse.message);
                    }
                    return;
                }

                if (apiResponse.data != null) {
                    // The order number is stored before payment starts, so the submit triggered by
                    // onPayResult sends this order.
                    setRecordNo(MemberCenterActivity.this, apiResponse.data.recordNo);
                    // With an empty signContent no payment starts, but the order number is still
                    // kept.
                    if (!TextUtils.isEmpty(apiResponse.data.signContent)) {
                        getPayHelper(MemberCenterActivity.this).startPay(1, apiResponse.data.signContent);
                    }
                }
            }
        });
    }

    public final void sendWxPayParmRequest2() {
        AppLogger.log(TAG, "sendWxPayParmRequest()......");
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.showRes(2131886848);
            return;
        }

        if (selectedPricing == null) {
            ToastUtils.showRes(2131886269);
            return;
        }

        String token = SessionManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            onTokenInvalid();
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.show();
        }

        PayParamRequest payParamRequest = new PayParamRequest();
        payParamRequest.amountType = 1;
        payParamRequest.pricingId = selectedPricing.id;
        payParamRequest.tradeType = selectedPricing.tradeType;
        viewModel.loadAccountInfo(token, payParamRequest).observe(this, new Observer<ApiResponse<WxPayParam>>() {
            @Override
            public void onChanged(ApiResponse<WxPayParam> apiResponse) {
                if (getLoadingDialog(MemberCenterActivity.this) != null) {
                    getLoadingDialog(MemberCenterActivity.this).dismiss();
                }

                int code = apiResponse.code;
                if (code != 200) {
                    if (code == 4000302 || code == 4000353) {
                        onTokenInvalid();
                    } else {
                        ToastUtils.show(apiResponse.message);
                    }
                    return;
                }

                if (apiResponse.data != null) {
                    setRecordNo(MemberCenterActivity.this, apiResponse.data.recordNo);
                    // The whole response object is passed to the presenter as type 2, with no
                    // further field checks.
                    getPayHelper(MemberCenterActivity.this).startWxPay(2, apiResponse.data);
                }
            }
        });
    }

    public final void sendAliPayQrRequest() {
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.showRes(2131886848);
            return;
        }

        // Unlike the SDK requests, this shows a literal message instead of the string resource.
        if (selectedPricing == null) {
            ToastUtils.show("请选择充值套餐！");
            return;
        }

        String token = SessionManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            onTokenInvalid();
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.show();
        }

        PayParamRequest payParamRequest = new PayParamRequest();
        payParamRequest.amountType = 1;
        payParamRequest.pricingId = selectedPricing.id;
        payParamRequest.tradeType = selectedPricing.tradeType;
        viewModel.loadMessageThread(token, payParamRequest).observe(this, new Observer<ApiResponse<RecordInfo>>() {
            @Override
            public void onChanged(ApiResponse<RecordInfo> apiResponse) {
                if (getLoadingDialog(MemberCenterActivity.this) != null) {
                    getLoadingDialog(MemberCenterActivity.this).dismiss();
                }

                int code = apiResponse.code;
                if (code != 200) {
                    if (code == 4000302 || code == 4000353) {
                        onTokenInvalid();
                    } else {
                        ToastUtils.show(apiResponse.message);
                    }
                    return;
                }

                if (apiResponse.data != null) {
                    setRecordNo(MemberCenterActivity.this, apiResponse.data.recordNo);
                    if (!TextUtils.isEmpty(apiResponse.data.recordUrl)) {
                        // Appends recordUrl as the value of the qrcode query parameter on a fixed
                        // URI.
                        Uri payUri =
                                Uri.parse("alipays://platformapi/startapp?saId=10000007&clientVersion=3.7.0.0718&qrcode=" + apiResponse.data.recordUrl);
                        // Going through launchAliPayUri sets aliPayReturnPending, so the return to
                        // this screen triggers the submit.
                        launchAliPayUri(MemberCenterActivity.this, payUri);
                    }
                }
            }
        });
    }

    public final void sendH5PayRequest() {
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.showRes(2131886848);
            return;
        }

        if (selectedPricing == null) {
            ToastUtils.show("请选择充值套餐！");
            return;
        }

        String token = SessionManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            onTokenInvalid();
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.show();
        }

        PayParamRequest payParamRequest = new PayParamRequest();
        payParamRequest.amountType = 1;
        payParamRequest.pricingId = selectedPricing.id;
        payParamRequest.tradeType = selectedPricing.tradeType;
        viewModel.loadVideo(token, payParamRequest).observe(this, new Observer<ApiResponse<RecordInfo>>() {
            @Override
            public void onChanged(ApiResponse<RecordInfo> apiResponse) {
                if (getLoadingDialog(MemberCenterActivity.this) != null) {
                    getLoadingDialog(MemberCenterActivity.this).dismiss();
                }

                int code = apiResponse.code;
                if (code != 200) {
                    if (code == 4000302 || code == 4000353) {
                        onTokenInvalid();
                    } else {
                        ToastUtils.show(apiResponse.message);
                    }
                    return;
                }

                if (apiResponse.data != null) {
                    setRecordNo(MemberCenterActivity.this, apiResponse.data.recordNo);
                    if (!TextUtils.isEmpty(apiResponse.data.recordUrl)) {
                        // The flag is set after the presenter starts the link payment, so onResume
                        // submits when the user comes back.
                        getPayHelper(MemberCenterActivity.this).startPay(3, apiResponse.data.recordUrl);
                        setWxPayReturnPending(MemberCenterActivity.this, true); // 标志：支付链接支付返回
                    }
                }
            }
        });
    }

    //-------------- PayCallback --------------//
    @Override
    public void onPayResult(final PayResult payResult, String errorMsg, boolean isPaySucceed) {
        // On failure the presenter's message is shown. No submit is sent and the pending flags
        // stay as they are.
        if (!isPaySucceed) {
            ToastUtils.show(errorMsg);
            return;
        }
        sendSubmitPayDataRequest2();
    }

    /**
     * Sets aliPayReturnPending in both branches, so onResume attempts a submit whether or not an
     * app handled the URI.
     */
    public final void tryLaunchAliPayUri(Uri payUri) {
        boolean isStartSucceed = tryStartViewIntent(this, payUri);
        if (isStartSucceed) {
            aliPayReturnPending = true;
        } else {
            // 启动失败
            aliPayReturnPending = true;
        }
    }

    /**
     * Turns any exception from the launch, such as ActivityNotFoundException when nothing can
     * handle the URI, into a false return after logging the stack trace.
     */
    public static boolean tryStartViewIntent(Context ctx, Uri uri) {
        try {
            startViewIntent(ctx, uri);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void startViewIntent(Context ctx, Uri uri) {
        // When the context fails ContextUtils.isValid, a string-resource toast is shown and the
        // method returns normally, so tryStartViewIntent still reports true.
        if (ContextUtils.isValid(ctx)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            ctx.startActivity(intent);
        } else {
            String tipMsg = MainApplication.getAppContext().getString(2131886870);
            ToastUtils.show(tipMsg);
        }
    }

    /**
     * The static helpers from here on let the anonymous observers above reach this activity's
     * fields and methods through an explicit instance.
     */
    public static void launchAliPayUri(MemberCenterActivity memberCenterActivity, Uri uri) {
        memberCenterActivity.tryLaunchAliPayUri(uri);
    }

    public static LoadingDialog getLoadingDialog(MemberCenterActivity memberCenterActivity) {
        return memberCenterActivity.loadingDialog;
    }

    public static WalletPresenter getPayHelper(MemberCenterActivity memberCenterActivity) {
        return memberCenterActivity.payHelper;
    }

    public static boolean isAliPayReturnPending(MemberCenterActivity memberCenterActivity) {
        return memberCenterActivity.aliPayReturnPending;
    }

    public static boolean isWxPayReturnPending(MemberCenterActivity memberCenterActivity) {
        return memberCenterActivity.wxPayReturnPending;
    }

    public static void runAliPayRequest(MemberCenterActivity memberCenterActivity) {
        memberCenterActivity.sendAliPayParmRequest2();
    }

    public static void runWxPayRequest(MemberCenterActivity memberCenterActivity) {
        memberCenterActivity.sendWxPayParmRequest2();
    }

    public static void runAliPayQrRequest(MemberCenterActivity memberCenterActivity) {
        memberCenterActivity.sendAliPayQrRequest();
    }

    public static void runH5PayRequest(MemberCenterActivity memberCenterActivity) {
        memberCenterActivity.sendH5PayRequest();
    }

    public static void setPricingInfo(MemberCenterActivity memberCenterActivity, PricingListInfo pricingListInfo) {
        memberCenterActivity.applyPricingInfo(pricingListInfo);
    }

    /**
     * Each setter returns the value it stored.
     */
    public static String setRecordNo(MemberCenterActivity memberCenterActivity, String str) {
        memberCenterActivity.recordNo = str;
        return str;
    }

    public static boolean setAliPayReturnPending(MemberCenterActivity memberCenterActivity, boolean z) {
        memberCenterActivity.aliPayReturnPending = z;
        return z;
    }

    public static boolean setWxPayReturnPending(MemberCenterActivity memberCenterActivity, boolean z) {
        memberCenterActivity.wxPayReturnPending = z;
        return z;
    }
}
