/*
 * Shows the session user's wallet balance and income records for one of two amount types, lets the
 * user pick a recharge package and pay for it, and reports a finished payment back to the server.
 * onCreate binds the views, then refreshData asks for the balance, whose reply carries the first
 * page of records, and for the package list; load-more fetches later pages through
 * sendInvoiceRequest. A recharge goes from showPayTypeDialog to startAliPayRecharge or
 * startWxPayRecharge, which store recordNo and hand the pay parameters to the presenter. The
 * presenter's onPayResult callback calls submitPayData, which refreshes the balance on success.
 * walletType and pageNo are shared by the balance and record requests and by the display code.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.widget.LMRecyclerView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.common.core.adapter.PricingAdapter;
import app.common.core.adapter.RecordAdapter;
import app.net.data.AmountPageInfo;
import app.net.data.CodeResult;
import app.net.data.InvoiceItem;
import app.net.data.PayParamRequest;
import app.net.data.PayParamResponse;
import app.net.data.PayResult;
import app.net.data.PricingInfo;
import app.net.data.PricingVosInfo;
import app.net.data.RecordNoInfo;
import app.net.data.UserInfo;
import app.net.data.WalletAmount;
import app.client.core.net.response.ApiResponse;
import app.client.core.session.SessionManager;
import app.common.core.third.pay.WalletPresenter;
import app.common.core.third.pay.callback.PayCallback;
import app.kit.core.module.pay.param.WxPayParam;
import app.core.common.ui.base.BaseActivity;
import app.core.common.ui.base.dialog.LoadingDialog;
import app.kit.core.ui.base.dialog.PayTypeDialog;
import app.api.repository.ApiRepository;
import app.util.AppLogger;
import app.client.core.util.NetworkUtils;
import app.util.ResourceUtils;
import app.core.common.util.ToastUtils;
import app.common.core.widget.ImmersiveUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 钱包界面
 */
public class WalletActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, PayCallback {

    public RadioGroup typeGroup;
    public LinearLayout genderOneLayout;
    public LinearLayout genderTwoLayout;
    public TextView titleView;
    public TextView descriptionView;
    public TextView totalAmountView;
    public TextView availableAmountView;
    public TextView accountView;
    public LMRecyclerView recordList;
    public LMRecyclerView pricingList;
    public TextView rechargeButton;
    public TextView withdrawLinkButton;
    public TextView withdrawButton;
    public TextView detailButton;
    public TextView bindBankView;
    public AppBarLayout appBarLayout;
    public RadioButton secondRadioButton;
    public CardView cardView;
    public ImageView backButton;
    /**
     * Page of income records last asked for, starting at 1. Load-more raises it, a later page that
     * fails or is not sent lowers it again, and each successful balance reply resets it to 1.
     */
    public int pageNo = 1;
    // 1-COIN 2-TICKET
    public int walletType = 1;
    /**
     * Available amount divided by 100, as text, written by showAmount and passed to
     * WithDrawalActivity. It stays null until the first balance reply arrives.
     */
    public String withdrawAmount;
    public TextView extraView;
    // 充值
    public TextView rechargeTypeView;
    public TextView hintView;

    public RecordAdapter recordAdapter;
    public PricingAdapter pricingAdapter;

    public LoadingDialog loadingDialog;
    /**
     * Set on every 200 package reply, even one with an empty list. showPayTypeDialog reads its pay
     * types.
     */
    public ApiResponse<PricingInfo> pricingResult;
    // 充值套餐
    public PricingVosInfo selectedPricing;
    /**
     * Order number from the latest pay-parameter reply. submitPayData sends it to confirm the
     * payment, so it must be set before the presenter reports success.
     */
    public String recordNo;
    /**
     * When true, onResume sends recordNo to the server again after refreshing.
     */
    public boolean paySubmitPending = false;
    public boolean paySubmitRetry = false;

    public ApiRepository viewModel;
    public WalletPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wallet_new;
    }

    /**
     * A null context is ignored. In initViews the type extra matters only when it is 2, which
     * checks the ticket tab; any other value leaves the default.
     */
    public static void launch(Context context, int wallletType) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, WalletActivity.class);
        intent.putExtra("WALLET_TYPE", wallletType);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        autoStatusBar = false;
        // 沉浸式处理
        if (ImmersiveUtils.isSupported(this)) {
            ImmersiveUtils.apply(this.findViewById(android.R.id.content));
        }
        super.onCreate(savedInstanceState);
        // Views and adapters are created before refreshData, because its reply callbacks write
        // into them.
        initViews();

        refreshData();
    }

    public final void initViews() {
        // The activity is passed as the PayCallback too, so payment outcomes come back through
        // onPayResult.
        presenter = new WalletPresenter(this, this);
        loadingDialog = new LoadingDialog(this );
        // Scoped to this activity through ViewModelProvider, so the same instance is returned
        // across configuration changes.
        viewModel = new ViewModelProvider(this).get(ApiRepository.class);
        cardView = findViewById(R.id.card_view);
        appBarLayout = findViewById(R.id.app_bar_layout);
        backButton = findViewById(R.id.back_btn);
        typeGroup = findViewById(R.id.group_type);
        titleView = findViewById(R.id.wallet_type);
        descriptionView = findViewById(R.id.wallet_amount_type);
        totalAmountView = findViewById(R.id.wallet_total_amount);
        availableAmountView = findViewById(R.id.wallet_available_amount);
        accountView = findViewById(R.id.wallet_account);
        recordList = findViewById(R.id.wallet_record_list);
        rechargeButton = findViewById(R.id.wallet_recharge);
        withdrawLinkButton = findViewById(R.id.wallet_withdraw_link);
        detailButton = findViewById(R.id.wallet_detail);
        bindBankView = findViewById(R.id.wallet_bind_bank);
        genderOneLayout = findViewById(R.id.gender_one);
        genderTwoLayout = findViewById(R.id.gender_two);
        withdrawButton = findViewById(R.id.wallet_withdraw);
        pricingList = findViewById(R.id.wallet_pricing_list);
        extraView = findViewById(R.id.wallet_extra);
        rechargeTypeView = findViewById(R.id.wallet_recharge_type);
        hintView = findViewById(R.id.wallet_hint);
        // The layout depends on the session user's gender value. 1 fixes walletType to 2, hides
        // the type tabs and shows the package list and hint. 2 shows the tabs and hides packages,
        // extra and hint. Any other value keeps the layout defaults and walletType 1.
        UserInfo receiver = SessionManager.getInstance().getUserInfo();
        if (receiver.getGender() == 1) {
            walletType = 2;
            cardView.setVisibility(View.VISIBLE);
            typeGroup.setVisibility(View.GONE);
            hintView.setVisibility(View.VISIBLE);
            genderTwoLayout.setVisibility(View.GONE);
            genderOneLayout.setVisibility(View.VISIBLE);
            // setBounds is needed because setCompoundDrawables, unlike
            // setCompoundDrawablesWithIntrinsicBounds, draws nothing for a drawable without
            // bounds.
            Drawable drawable = getResources().getDrawable(R.mipmap.ticket_icon_3x);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
            rechargeTypeView.setCompoundDrawables(drawable, null, null, null);
            rechargeTypeView.setText(R.string.wallet_ticket_type);
            titleView.setText(R.string.wallet_ticket);
            descriptionView.setText(R.string.wallet_ticket_amount_type);
            updateButtonStyles();
        } else if (receiver.getGender() == 2) {
            cardView.setVisibility(View.VISIBLE);
            typeGroup.setVisibility(View.VISIBLE);
            pricingList.setVisibility(View.GONE);
            extraView.setVisibility(View.GONE);
            hintView.setVisibility(View.GONE);
            genderTwoLayout.setVisibility(View.VISIBLE);
            genderOneLayout.setVisibility(View.GONE);
            updateButtonStyles();
        }

        withdrawButton.setOnClickListener(this);
        detailButton.setOnClickListener(this);
        typeGroup.setOnCheckedChangeListener(this);
        backButton.setOnClickListener(this);
        accountView.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        withdrawLinkButton.setOnClickListener(this);
        // onClick has no case for this button's id, so the tab switch itself is handled only by
        // onCheckedChanged.
        secondRadioButton = findViewById(R.id.wallet_type_ticket);
        secondRadioButton.setOnClickListener(this);

        // Packages are laid out in a three-column vertical grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        pricingList.setLayoutManager(gridLayoutManager);
        // The activity is the item click listener here, so onItemClick records the chosen package.
        pricingAdapter = new PricingAdapter(this, this);
        pricingAdapter.setHeaderVisible( false);
        pricingAdapter.setFooterVisible(false);
        pricingAdapter.setFooterColor(R.color.footer_bg);
        pricingList.setAdapter(pricingAdapter);

        recordAdapter = new RecordAdapter(this, this);
        recordAdapter.setHeaderVisible( false);
        recordAdapter.setFooterVisible(false);
        recordAdapter.setFooterColor(R.color.footer_bg);
        recordList.setAdapter(recordAdapter);
        // pageNo is raised before the request is built; sendInvoiceRequest gives it back if that
        // page fails or is not sent.
        recordList.setLoadMoreListener(new LMRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                pageNo++;
                sendInvoiceRequest();
            }
        });

        // The checked-change listener is already set, so this fires onCheckedChanged, which sets
        // walletType to 2 and requests the balance before refreshData also does.
        if (getIntent().getIntExtra("WALLET_TYPE", 1) == 2) {
            secondRadioButton.setChecked(true);
        }
    }

    /**
     * Also run on every onResume, so returning from the withdrawal, binding or payment screens
     * shows a fresh balance and package list.
     */
    public final void refreshData() {
        // 刷新账户信息
        sendAmountRequest(true);
        // 获取充值套餐列表
        requestRechargePricing();
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshData();
        // Runs after refreshData. A successful submit then asks for the balance again from its own
        // reply callback.
        if (paySubmitPending) {
            submitPayData();
        }
        if (paySubmitRetry) {
            submitPayData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Reply callbacks are observed with this activity as the lifecycle owner, so LiveData
        // stops delivering to them once it is destroyed. After that they no longer reach the
        // released presenter.
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Views whose ids have no case here, including the ticket radio button, fall through and
        // do nothing.
        switch (view.getId()) {
            // 返回
            case R.id.back_btn:
                finish();
                break;
            // 提现
            case R.id.wallet_withdraw:
            case R.id.wallet_withdraw_link:
                // Passes withdrawAmount, which may still be null before the first balance reply,
                // together with walletType as a string.
                WithDrawalActivity.launch(WalletActivity.this, withdrawAmount, String.valueOf(walletType));
                break;
            // 充值
            case R.id.wallet_recharge:
                showPayTypeDialog();
                break;
            // 收入明细
            case R.id.wallet_detail:
                WalletAllMxActivity.launch(WalletActivity.this);
                break;
            // 绑定支付宝账户
            case R.id.wallet_account:
                BindBankActivity.launch(WalletActivity.this);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int radioId) {
        // walletType is set before sendAmountRequest, because the request path and showAmount's
        // formatting both read it. For example, the ticket tab builds the path aqs/uapi/wallet/2.
        switch (radioId) {
            case R.id.wallet_type_coin:
                walletType = 1;
                updateTabTexts(true);
                sendAmountRequest(true);
                updateButtonStyles();
                Drawable coinDrawable = getResources().getDrawable(R.mipmap.coin_icon_3x);
                coinDrawable.setBounds(0, 0, coinDrawable.getMinimumWidth(), coinDrawable.getMinimumHeight());
                rechargeTypeView.setCompoundDrawables(coinDrawable, null, null, null);
                rechargeTypeView.setText(R.string.wallet_coin_type);
                break;
            case R.id.wallet_type_ticket:
                walletType = 2;
                updateTabTexts(false);
                sendAmountRequest(true);
                updateButtonStyles();
                Drawable ticketDrawable = getResources().getDrawable(R.mipmap.ticket_icon_3x);
                ticketDrawable.setBounds(0, 0, ticketDrawable.getMinimumWidth(), ticketDrawable.getMinimumHeight());
                rechargeTypeView.setCompoundDrawables(ticketDrawable, null, null, null);
                rechargeTypeView.setText(R.string.wallet_ticket_type);
                break;
            default:
                break;
        }
    }

    /**
     * 切换钱包类型更新标题文本
     */
    public final void updateTabTexts(boolean isCoin) {
        titleView.setText(isCoin ? R.string.wallet_coin : R.string.wallet_ticket);
        descriptionView.setText(isCoin ? R.string.wallet_coin_amount_type : R.string.wallet_ticket_amount_type);
    }

    /**
     * 更新按钮样式
     */
    public final void updateButtonStyles() {
        // 绑定支付宝中的图标
        Drawable iconDrawable = getResources().getDrawable(R.mipmap.bank_3x);
        iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
        bindBankView.setCompoundDrawables(iconDrawable, null, null, null);
        bindBankView.setText(R.string.wallet_bank);

        // 右边的箭头
        Drawable rightDrawable = getResources().getDrawable(R.mipmap.icon_arrow_4x);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        accountView.setCompoundDrawables(null, null, rightDrawable, null);
    }

    /**
     * 显示账户信息
     */
    public final void showAmount(WalletAmount walletAmount) {
        // A null balance leaves every view showing its earlier values.
        if (walletAmount == null) return;
        // 绑定的支付宝账号
        String account;
        // With an account x and name y the line reads "x(y)". An empty account shows the not-bound
        // text instead.
        if (!TextUtils.isEmpty(walletAmount.aliPayAccount)) {
            account = walletAmount.aliPayAccount + "(" + walletAmount.aliPayName + ")";
        } else {
            account = ResourceUtils.getString(R.string.wallet_not_bound_alipay);
        }
        accountView.setText(account);

        // 展示钱包数据
        if(walletType == 1) {
            // Coin amounts arrive in hundredths. A totalAmount of 12345 shows as ¥123.45, and the
            // withdraw buttons turn gray while availableAmount is under 1000, that is, under 10
            // after dividing.
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String allText = decimalFormat.format(walletAmount.totalAmount / 100.0);
            String availableText = decimalFormat.format(walletAmount.availableAmount / 100.0);
            totalAmountView.setText("¥" + allText);
            availableAmountView.setText("¥" + availableText);

            if (walletAmount.availableAmount / 100.0 < 10) {
                withdrawButton.setBackgroundResource(R.drawable.btn_oval_gray_bg_shape);
                withdrawLinkButton.setBackgroundResource(R.drawable.btn_oval_gray_bg_shape);
            } else {
                withdrawButton.setBackgroundResource(R.drawable.btn_oval_theme_bg_shape);
                withdrawLinkButton.setBackgroundResource(R.drawable.btn_oval_theme_bg_shape);
            }
        } else if(walletType == 2) {
            // Ticket amounts are shown rounded to whole numbers, but the gray threshold is tested
            // on the raw value. A fractional 199.6 therefore shows 200 while the buttons stay
            // gray.
            totalAmountView.setText(String.valueOf(Math.round(walletAmount.totalAmount)));
            availableAmountView.setText(String.valueOf(Math.round(walletAmount.availableAmount)));

            // Only the background changes. onClick still opens the withdrawal screen at any
            // balance.
            if (walletAmount.availableAmount < 200) {
                withdrawButton.setBackgroundResource(R.drawable.btn_oval_gray_bg_shape);
                withdrawLinkButton.setBackgroundResource(R.drawable.btn_oval_gray_bg_shape);
            } else {
                withdrawButton.setBackgroundResource(R.drawable.btn_oval_theme_bg_shape);
                withdrawLinkButton.setBackgroundResource(R.drawable.btn_oval_theme_bg_shape);
            }
        }
        // Set for both wallet types. An availableAmount of 1200 gives "12.0".
        withdrawAmount = String.valueOf(walletAmount.availableAmount / 100.0);

        // 展示收入明细
        showRecordList(walletAmount.invoices);
    }

    /**
     * 显示收入记录
     */
    public final void showRecordList(List<InvoiceItem> invoiceItemList) {
        // The adapter is told the amount type before any rows are bound.
        recordAdapter.setAmountType(walletType);
        // A null response, or an empty first page, clears all rows. Footer and hasMore are left as
        // they were. An empty later page ends paging below and keeps the rows.
        if (invoiceItemList == null) {
            recordAdapter.clear();
            recordAdapter.notifyDataSetChanged();
            return;
        }

        if (invoiceItemList.size() == 0 && pageNo == 1) {
            recordAdapter.clear();
            recordAdapter.notifyDataSetChanged();
            return;
        }

        // A first page replaces the rows; a later page appends to them.
        if (pageNo == 1) {
            recordAdapter.clear();
        }
        recordAdapter.setFooterVisible(true);
        recordAdapter.addAll(invoiceItemList);
        // A page of fewer than 20 rows ends paging. With 45 records the pages hold 20, 20 and 5,
        // and the third page stops load-more. With 40 records a third, empty page stops it and
        // keeps the 40 rows.
        if (invoiceItemList.size() < 20) {
            recordList.setHasMore(false);
            recordAdapter.setFooterState(3);
        } else {
            recordList.setHasMore(true);
            recordAdapter.setFooterState(1);
        }
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * 获取钱包信息
     */
    public final void sendAmountRequest(boolean isBusy) {
        // isBusy controls only whether the shared loading dialog is shown.
        AppLogger.debug(logTag,"sendAmountRequest()......");
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.showRes(R.string.access_net_tips_text);
            return;
        }

        // A missing session user returns with no message.
        if (SessionManager.getInstance().getUserInfo() == null) {
            return;
        }

        String aqsToken = SessionManager.getInstance().getUserInfo().getAqsToken();
        if (TextUtils.isEmpty(aqsToken)) {
            onLoginExpired();
            return;
        }

        if (isBusy) {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        }

        CodeResult codeResult = new CodeResult();
        // The wallet type is the last path segment, for example aqs/uapi/wallet/1.
        final String path = String.format("aqs/uapi/wallet/%s", walletType);

        (viewModel.requestWallet(path, aqsToken, codeResult)).observe(this, new Observer<ApiResponse<WalletAmount>>() {
            @Override
            public void onChanged(ApiResponse<WalletAmount> walletAmountApiResponse) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Each reply dismisses the dialog first, whatever its code.
                switch (walletAmountApiResponse.code) {
                    case 200:
                        // The balance carries the first page of records.
                        pageNo = 1;
                        showAmount(walletAmountApiResponse.data);
                        break;
                    case 4000302:
                    // Both codes end in onLoginExpired, just like an empty token before sending.
                    case 4000353:
                        onLoginExpired();
                        break;
                    default:
                        ToastUtils.show(walletAmountApiResponse.message);
                        break;
                }
            }
        });
    }

    /**
     * 发送交易流水请求
     */
    public final void sendInvoiceRequest() {
        AppLogger.debug(logTag,"sendInvoiceRequest()......");
        // Only load-more asks for records, so a page that fails or does not go out is given back.
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.showRes(R.string.access_net_tips_text);
            if (pageNo > 1) pageNo--;
            return;
        }

        if (SessionManager.getInstance().getUserInfo() == null) {
            return;
        }

        String aqsToken = SessionManager.getInstance().getUserInfo().getAqsToken();
        if (TextUtils.isEmpty(aqsToken)) {
            onLoginExpired();
            return;
        }

        // The request carries the current wallet type and the page number already raised by
        // load-more.
        AmountPageInfo amountPageInfo = new AmountPageInfo();
        amountPageInfo.amountType = walletType;
        amountPageInfo.pn = pageNo;

        (viewModel.requestInvoices(aqsToken, amountPageInfo)).observe(this, new Observer<ApiResponse<List<InvoiceItem>>>() {
            @Override
            public void onChanged(ApiResponse<List<InvoiceItem>> listApiResponse) {
                switch (listApiResponse.code) {
                    case 200:
                        showRecordList(listApiResponse.data);
                        break;
                    case 4000302:
                    case 4000353:
                        onLoginExpired();
                        break;
                    default:
                        if (pageNo > 1) pageNo--;
                        ToastUtils.show(listApiResponse.message);
                        break;
                }
            }
        });
    }

    /**
     * 显示充值方式的弹窗
     */
    public final void showPayTypeDialog() {
        // The package must be chosen in the grid first; without one a toast is shown and no dialog
        // opens.
        if (selectedPricing == null) {
            ToastUtils.make(this, "请选择充值套餐！", ToastUtils.ToastIconType.ICONTYPE_INFO).show();
            return;
        }

        PayTypeDialog payTypeDialog = new PayTypeDialog(this );
        // selectedPricing can only come from adapter items, which are filled only by a 200 package
        // reply that also sets pricingResult.
        payTypeDialog.setData(selectedPricing.price, pricingResult.data.payTypes);
        payTypeDialog.setOnPayTypeListener(new PayTypeDialog.OnPayTypeListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onPayTypeSelected(int payType) {
                // 1 starts the Ali path and 2 the Wx path; any other value and onCancel do
                // nothing.
                if (payType == 1) {
                    startAliPayRecharge();
                } else if (payType == 2) {
                    startWxPayRecharge();
                }
            }
        });
        payTypeDialog.show();
    }

    /**
     * 发送请求获取充值套餐列表
     */
    public final void requestRechargePricing() {
        AppLogger.debug(logTag,"sendRechargePricingRequest()......");
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.showRes(R.string.access_net_tips_text);
            return;
        }

        // Unlike the balance and record requests, there is no null check on the session user
        // before reading its token.
        String aqsToken = SessionManager.getInstance().getUserInfo().getAqsToken();
        if (TextUtils.isEmpty(aqsToken)) {
            onLoginExpired();
            return;
        }

        // This request and the balance request share one dialog, so the first reply of the two to
        // arrive dismisses it.
        if (loadingDialog != null) {
            loadingDialog.show();
        }

        CodeResult codeResult = new CodeResult();

        (viewModel.requestPricing(aqsToken, codeResult)).observe(this, new Observer<ApiResponse<PricingInfo>>() {
            @Override
            public void onChanged(ApiResponse<PricingInfo> pricingInfoApiResponse) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                switch (pricingInfoApiResponse.code) {
                    case 200:
                        pricingResult = pricingInfoApiResponse;
                        // A null or empty list leaves the packages from an earlier reply on
                        // screen.
                        if (pricingInfoApiResponse.data.pricingVos == null || pricingInfoApiResponse.data.pricingVos.size() <= 0) {
                            break;
                        } else {
                            // Clearing first keeps the repeated refreshes from onResume from
                            // adding duplicate packages.
                            pricingAdapter.clear();
                            pricingAdapter.addAll(pricingInfoApiResponse.data.pricingVos);
                            pricingAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 4000302:
                    case 4000353:
                        onLoginExpired();
                        break;
                    default:
                        ToastUtils.show(pricingInfoApiResponse.message);
                        break;
                }
            }
        });
    }

    /**
     * 发送请求支付宝支付的参数
     */
    public final void startAliPayRecharge() {
        AppLogger.debug(logTag,"sendAliPayParmRequest()......");
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.showRes(R.string.access_net_tips_text);
            return;
        }

        if (selectedPricing == null) {
            ToastUtils.show("请选择充值套餐！");
            return;
        }

        // Both pay-parameter requests use the session token, not the aqs token the wallet requests
        // use.
        String token = SessionManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            onLoginExpired();
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.show();
        }

        PayParamRequest request = new PayParamRequest();
        // amountType is sent as 1 whatever the current walletType is.
        request.amountType = 1;
        request.pricingId = selectedPricing.id;
        request.tradeType = selectedPricing.tradeType;

        (viewModel.requestAliPayParams(token, request)).observe(this, new Observer<ApiResponse<PayParamResponse>>() {
            @Override
            public void onChanged(ApiResponse<PayParamResponse> apiResponse) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                switch (apiResponse.code) {
                    case 200:
                        if (apiResponse.data != null) {
                            // recordNo is stored even if no payment starts, so a later submit uses
                            // it. When signContent is empty, nothing is launched and no message is
                            // shown.
                            recordNo = apiResponse.data.recordNo;
                            if (!TextUtils.isEmpty(apiResponse.data.signContent)) {
                                presenter.startAliPay(1, apiResponse.data.signContent);
                            }
                        }
                        break;
                    case 4000302:
                    case 4000353:
                        onLoginExpired();
                        break;
                    default:
                        ToastUtils.show(apiResponse.message);
                        break;
                }
            }
        });
    }

    /**
     * 提交支付成功信息到服务器
     */
    public final void submitPayData() {
        AppLogger.debug(logTag,"sendSubmitPayDataRequest()......");
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.showRes(R.string.access_net_tips_text);
            return;
        }

        // Only the latest recordNo is sent, so a second pay-parameter reply before this runs
        // replaces the first order number.
        String aqsToken = SessionManager.getInstance().getUserInfo().getAqsToken();
        if (TextUtils.isEmpty(aqsToken)) {
            onLoginExpired();
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.show();
        }

        RecordNoInfo recordNoInfo = new RecordNoInfo();
        // recordNo is null if no pay-parameter reply has arrived yet.
        recordNoInfo.recordNo = recordNo;
        (viewModel.requestSubmitPay(aqsToken, recordNoInfo)).observe(this, new Observer<ApiResponse<PayResult>>() {
            @Override
            public void onChanged(ApiResponse<PayResult> payResultApiResponse) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                switch (payResultApiResponse.code) {
                    case 200:
                        ToastUtils.showRes(R.string.recharge_success_text);
                        // 充值成功后，重新请求钱包信息
                        pageNo = 1;
                        sendAmountRequest(true);
                        break;
                    case 4000302:
                    case 4000353:
                        onLoginExpired();
                        break;
                    default:
                        ToastUtils.show(payResultApiResponse.message);
                        break;
                }
            }
        });
    }

    /**
     * 发送请求微信支付的参数
     */
    public final void startWxPayRecharge() {
        AppLogger.debug(logTag,"sendWxPayParmRequest()......");
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.showRes(R.string.access_net_tips_text);
            return;
        }

        if (selectedPricing == null) {
            ToastUtils.show("请选择充值套餐！");
            return;
        }

        String token = SessionManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            onLoginExpired();
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.show();
        }

        PayParamRequest request = new PayParamRequest();
        request.amountType = 1;
        request.pricingId = selectedPricing.id;
        request.tradeType = selectedPricing.tradeType;

        (viewModel.requestWxPayParams(token, request)).observe(this, new Observer<ApiResponse<WxPayParam>>() {
            @Override
            public void onChanged(ApiResponse<WxPayParam> apiResponse) {
                AppLogger.debug(logTag, "sendWxPayParmRequest()......");

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                switch (apiResponse.code) {
                    case 200:
                        // Unlike the Ali path, the whole response goes to the presenter without
                        // checking any of its fields.
                        if (apiResponse.data != null) {
                            recordNo = apiResponse.data.recordNo;
                            presenter.startWxPay(2, apiResponse.data);
                        }
                        break;
                    case 4000302:
                    case 4000353:
                        onLoginExpired();
                        break;
                    default:
                        ToastUtils.show(apiResponse.message);
                        break;
                }
            }
        });
    }

    @Override
    public void onPayResult(PayResult payResult, String errorText, boolean isSuc) {
        // A failure shows the presenter's error text. A success confirms recordNo with the server,
        // whose reply then refreshes the balance.
        if (!isSuc) {
            ToastUtils.show(errorText);
        } else {
            submitPayData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The package object itself is kept. It stays chosen until another click, even after a
        // later package reply refills the adapter.
        selectedPricing = pricingAdapter.getItem(position);
        pricingAdapter.setSelectedPosition(position);
    }
}
