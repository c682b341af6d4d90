package com.selrilin.xiaotaohong.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.viewpager2.widget.ViewPager2;

import cn.jpush.android.api.JPushInterface;

import com.google.android.material.tabs.TabLayout;
import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.login.ui.LoginActivity;
import com.selrilin.xiaotaohong.main.me.ui.InViteGiveActivity;
import com.selrilin.xiaotaohong.widget.MovableFloatingActionButton;
import com.selrilin.xiaotaohong.widget.MsgHintView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import app.auth.model.CheckUserReq;
import app.api.AuthApi;
import app.base.BackPressHelper;
import app.core.common.ui.base.BaseActivity;
import app.net.data.CodeResult;
import app.net.data.CustomNotificationInfo;
import app.net.data.SysMessageSummary;
import app.net.data.UserInfo;
import app.client.core.manager.PayloadHandler;
import app.client.core.manager.SessionEvents;
import app.chat.nim.NimManager;
import app.api.ApiClient;
import app.client.core.net.response.ApiResponse;
import app.client.core.service.PermissionUtils;
import app.client.core.session.BannerCache;
import app.client.core.session.SessionManager;
import app.park.adapter.MainPagerAdapter;
import app.msg.recent.MessageTabFragment;
import app.client.core.util.BadgeUtils;
import app.util.JsonUtils;
import app.util.AppLogger;
import app.kit.base.util.MainHandler;
import app.client.core.util.NetworkUtils;
import app.core.common.util.ToastUtils;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.HashSet;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * Home screen with four bottom tabs over a ViewPager2. It listens to SessionEvents as a
 * java.util.Observer and to NIM custom notifications and online status.
 */
public class MainActivity extends BaseActivity implements Observer {
    public ViewPager2 viewPager;
    public TabLayout tabLayout;
    public MainPagerAdapter pagerAdapter;

    public String logTag = "MainActivity";

    public ImageView meTabIcon;
    public ImageView friendsTabIcon;
    public MsgHintView msgTabHint = null;
    public MovableFloatingActionButton inviteFab;
    public int pendingTabIndex = -1; // value from a payload, handed to the message page once it is scrolled to
    public PayloadHandler payloadHandler;

    /**
     * The same observer objects are unregistered in onDestroy by passing false.
     */
    public final void registerObservers() {
        payloadHandler = new PayloadHandler(this);

        NimManager.getInstance().observeCustomNotification(customNotificationObserver, true);
        NimManager.getInstance().observeOnlineStatus(statusObserver, true);

        //handle payload
        Map data = (Map) getIntent().getSerializableExtra("PAYLOAD_KEY");
        // Runs last in onCreate, after the tabs and pager are built, so the payload is handled
        // with the views in place.
        payloadHandler.handle(data);
    }


    public final void initView() {
        // Paired with deleteObserver in onDestroy.
        SessionEvents.getInstance().addObserver(this);

        inviteFab = findViewById(R.id.invite_fab);
        // The invite button shows only while BannerCache reports invites enabled. Gender 2 gets
        // the girl icon and every other value the boy icon.
        if (BannerCache.getInstance().isInviteEnabled()) {
            inviteFab.setVisibility(View.VISIBLE);
            if (SessionManager.getInstance().getUserInfo().getGender() == 2) {
                inviteFab.setImageResource(R.drawable.ic_float_bt_girl);
            } else {
                inviteFab.setImageResource(R.drawable.ic_float_bt_boy);
            }
            inviteFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Gender 1 opens the male invite screen. Any other value opens the general
                    // one.
                    if (SessionManager.getInstance().getUserInfo().getGender() == 1) {
                        startActivity(new Intent(MainActivity.this, InviteActivity.class));
                    } else {
                        InViteGiveActivity.start(MainActivity.this);
                    }
                }
            });
        } else {
            inviteFab.setVisibility(View.GONE);
        }

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager_layout);
        // Swiping is off, so pages change only through tab selection or code.
        viewPager.setUserInputEnabled(false);

        //get tab icon to set red hint
        TabLayout.Tab mainTab = tabLayout.newTab();
        mainTab.setCustomView(buildMainTab());
        tabLayout.addTab(mainTab);
        TabLayout.Tab friendsTab = tabLayout.newTab();
        friendsTab.setCustomView(buildFriendsTab());
        tabLayout.addTab(friendsTab);
        TabLayout.Tab msgTab = tabLayout.newTab();
        msgTab.setCustomView(buildMsgTab());
        tabLayout.addTab(msgTab);
        TabLayout.Tab meTab = tabLayout.newTab();
        meTab.setCustomView(buildMeTab());
        tabLayout.addTab(meTab);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                if (tab.getPosition() == 1 || tab.getPosition() == 3) {
                    inviteFab.setVisibility(View.GONE);
                } else {
                    if (BannerCache.getInstance().isInviteEnabled()) {
                        inviteFab.setVisibility(View.VISIBLE);
                        if (SessionManager.getInstance().getUserInfo().getGender() == 2) {
                            inviteFab.setImageResource(R.drawable.ic_float_bt_girl);
                        } else {
                            inviteFab.setImageResource(R.drawable.ic_float_bt_boy);
                        }
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });

        pagerAdapter = new MainPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageScrollStateChanged(final int position) {
                super.onPageScrollStateChanged(position);
            }

            @Override
            public void onPageSelected(final int position) {
                super.onPageSelected(position);
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrolled(final int position, final float positionOffset,
                          final int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // A pending value above 0 is given to MessageTabFragment on a callback at position
                // 2, then reset to -1, so it is delivered only once. If the fragment is not there
                // yet, the value stays pending for a later callback.
                if ((position == 2)
                        && (pendingTabIndex > 0)) {
                    Fragment fragment = pagerAdapter.findFragmentAt(2);
                    if ((fragment != null) && (fragment instanceof MessageTabFragment)) {
                        ((MessageTabFragment)fragment).updateBadge(1, pendingTabIndex);
                        pendingTabIndex = -1;
                    }
                }
            }
        });
    }

    
    /**
     * Time of the last back press that did not exit. Starting at 0 means the first press always
     * shows the toast.
     */
    public long lastBackPressTime = 0;
    @Override
    public void onBackPressed() {
        if (BackPressHelper.handleBack(this)) {
            return;
        }


        long currentTime = System.currentTimeMillis();
        // Two presses less than 2000 ms apart finish and exit the process, e.g. presses at 10000
        // and 11500 ms. Otherwise the toast is shown and this press time is stored.
        if (currentTime - lastBackPressTime < 2000) {
            finish();
            System.exit(0);

        } else {
            Toast.makeText(getApplicationContext(), "再按一次返回键退出",
                    Toast.LENGTH_SHORT).show();
            lastBackPressTime = currentTime;
        }
    }

    /**
     * With notifications enabled it sets the alias and tags (op 1) and then queries them (op 4).
     * Otherwise it opens system settings. Runs on every onCreate, before the views exist.
     */
    public final void checkPushPermission() {
        if (PermissionUtils.isNotificationEnabled(this)) {
            updatePushTags(1);
            updatePushTags(4);
        } else {
            Intent intent = new Intent(Settings.ACTION_SETTINGS); //inner settings
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);

        setContentView(R.layout.activity_main);
        checkPushPermission();
        initView();
        registerObservers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SessionEvents.getInstance().deleteObserver(this);
        NimManager.getInstance().observeCustomNotification(customNotificationObserver, false);
        NimManager.getInstance().observeOnlineStatus(statusObserver, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void update(Observable o, Object arg) {
        super.update(o, arg);

        // Integer 3 refreshes the unread hint. A Bundle with action 9 moves the pager to the
        // message page (2) and stores INTENT_DATA_KEY as the pending value.
        if (arg instanceof Integer) {
            int action = (Integer) arg;
            if (action == 3) {
                // Posted to the main thread because the work updates the tab hint view.
                MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int unReadCountMsg = NimManager.getInstance().getUnreadCount();
                        UserInfo user = SessionManager.getInstance().getUserInfo();
                        // Total unread is NIM unread plus system unread, with 0 for system when
                        // there is no user. E.g. 3 + 2 = 5.
                        int totalUnreadMsgCount = unReadCountMsg
                                + (user != null ? user.getUnreadSysMsgCount() : 0);
                        // A total of 0 hides the hint.
                        updateMsgHint(totalUnreadMsgCount);
                    }
                });
            }
        } else if (arg instanceof Bundle) {
            final Bundle extras = (Bundle) arg;
            if (extras.containsKey("INTENT_ACTION_KEY")) {
                int action = extras.getInt("INTENT_ACTION_KEY");
                if (action == 9) {
                    MainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (viewPager != null) {
                                viewPager.setCurrentItem(2);
                            }
                            if (extras.containsKey("INTENT_ACTION_KEY")) {
                                pendingTabIndex = extras.getInt("INTENT_DATA_KEY");
                            }
                        }
                    });
                }
            }
        }
    }


    // handle receiving a push message
    // 自定义的消息通知，消息装在CustomNotification对象的getContent()返回值中
    public com.netease.nimlib.sdk.Observer<CustomNotification> customNotificationObserver =
            new com.netease.nimlib.sdk.Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification notification) {
            // Runs before the null and empty checks, so it happens for every event.
            NIMClient.toggleNotification(true);
            if (notification == null) {
                return;
            }
            final String content = notification.getContent();
            if (TextUtils.isEmpty(content)) {
                return;
            }

            // The JSON content chooses an action by subMsgType. A null parse result is ignored,
            // and any type not listed refreshes the system summary.
            final CustomNotificationInfo info = JsonUtils.fromJson(content, CustomNotificationInfo.class);
            if (info != null) {
                if (info.subMsgType == 2001) {
                    UserInfo user = SessionManager.getInstance().getUserInfo();
                    if (user != null) {
                        String myToken = user.getAqsToken();
                        AppLogger.log(logTag,
                                "onEvent()......customNotificationObserver-myToken = " + myToken);
                        // For 2001, session event 10 is raised only when the stored getAqsToken()
                        // value is non-empty and differs from the notification content.
                        if (!TextUtils.isEmpty(myToken)
                                && !myToken.equals(info.content)) {
                            AppLogger.log(logTag,
                                    "onEvent()......customNotificationObserver-start kick out");
                            SessionEvents.getInstance().notifyChanged(10);
                        }
                    }
                } else if (info.subMsgType == 2002) {
                    requestUserDetail();
                } else if (info.subMsgType == 2003) {
                    String dialogContent = "你的帐号已经冻结!";
                    showMessageDialog(dialogContent);
                } else if (info.subMsgType == 2004) {
                    // The subMsgType value is appended to the dialog text.
                    String dialogContent = "登录信息过期,请重新登录" + info.subMsgType;
                    QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(MainActivity.this);
                    builder.setMessage(dialogContent);
                    builder.setCanceledOnTouchOutside(false);
                    builder.setCancelable(false)
                            .addAction(0, R.string.manual_restart, 0,
                                    new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog tipDialog, int index) {
                                            tipDialog.dismiss();
                                            LoginActivity.startLogin(MainActivity.this, false);
                                            MainActivity.this.finish();
                                        }
                                    })
                            .create(R.style.QMUI_Dialog).show();
                } else if (info.subMsgType == 2005) {
                    SessionManager.getInstance().getUserInfo().setMute(true);
                } else if (info.subMsgType == 2006) {
                    SessionManager.getInstance().getUserInfo().setMute(false);
                } else {
                    requestSysSummary();
                }
            }
        }
    };


    // handle yun-xin status
    public com.netease.nimlib.sdk.Observer<StatusCode> statusObserver = new com.netease.nimlib.sdk.Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {

            // KICKOUT raises session event 10, the same event as a 2001 token mismatch. FORBIDDEN
            // shows the force-logout dialog. All other states are ignored.
            if (code == StatusCode.KICKOUT) {
                SessionEvents.getInstance().notifyChanged(10);

            } else if (code == StatusCode.FORBIDDEN) {
                showForceLogoutDialog();

            } else if (code == StatusCode.NET_BROKEN
                    || code == StatusCode.UNLOGIN
                    || code == StatusCode.CONNECTING) {
            } else if (code == StatusCode.LOGINING) {
            }
        }
    };

    /**
     * Refreshes the system unread count. Then the tab hint and launcher badge are both set to NIM
     * unread plus system unread.
     */
    public final void requestSysSummary() {
        AppLogger.log(logTag, "sendSysSummaryRequest()......");
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.show(R.string.network_error);
            return;
        }

        // Without a user there is nothing to store the count on, so no request is made.
        if (SessionManager.getInstance().getUserInfo() == null) {
            return;
        }

        String token = SessionManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            showForceLogoutDialog();
            return;
        }

        CodeResult reqData = new CodeResult();
        LiveData<ApiResponse<SysMessageSummary>> calcLiveData = ApiClient.getInstance()
                .createService(AuthApi.class)
                .sysMsgSummary(token, reqData);
        calcLiveData.observe(this, new androidx.lifecycle.Observer<ApiResponse<SysMessageSummary>>() {
            @Override
            public void onChanged(ApiResponse<SysMessageSummary> response) {
                if (response.code == 200) {
                    int unreadSysMsgCount = response.data.totalUnreadCount;
                    SessionManager.getInstance().getUserInfo().setUnreadSysMsgCount(unreadSysMsgCount);
                    updateMsgHint(NimManager.getInstance().getUnreadCount() + unreadSysMsgCount);

                    BadgeUtils.setBadge(NimManager.getInstance().getUnreadCount() + unreadSysMsgCount, MainActivity.this);
                } else {
                    // Non-200 codes other than 4000302 and 4000353 are dropped without any
                    // message.
                    if (response.code == 4000302 || response.code == 4000353) {
                        showForceLogoutDialog();
                        return;
                    }
                }

            }
        });
    }

    /**
     * Reloads the user with a type 2 request carrying location and phone info, then replaces the
     * session UserInfo. There is no network check here. Only 4000302 forces logout; other errors
     * toast the server message.
     */
    public final void requestUserDetail() {
        AppLogger.log(logTag, "sendUserDetailRequest()......");
        String token = SessionManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            showForceLogoutDialog();
            return;
        }

        CheckUserReq reqData = new CheckUserReq();
        reqData.setLocationInfo(SessionManager.getInstance().getLocationInfo());
        reqData.setPhoneInfo(SessionManager.getInstance().getPhoneInfo());
        reqData.setType(2);
        LiveData<ApiResponse<UserInfo>> userLiveData = ApiClient.getInstance()
                .createService(AuthApi.class)
                .checkUser(token, reqData);
        userLiveData.observe(this, new androidx.lifecycle.Observer<ApiResponse<UserInfo>>() {
            @Override
            public void onChanged(ApiResponse<UserInfo> response) {
                if (response.code != 200) {
                    if (response.code == 4000302) {
                        showForceLogoutDialog();
                        return;
                    }
                    ToastUtils.show(response.message);
                    return;
                }
                SessionManager.getInstance().setUserInfo(response.data);
            }
        });
    }

    /**
     * Builds a new set holding "male" and "female" on each call. The same set is used to set, add
     * and delete tags.
     */
    public static Set<String> getPushTags() {
        Set<String> tags = new HashSet<String>();
        tags.add("male");
        tags.add("female");

        return tags;
    }

    /**
     * 更新别名和标签
     */
    public void updatePushTags(int op) {

        // op 1 sets the alias and tags, op 2 deletes the alias and tags and then cleans tags, op 3
        // adds tags, and op 4 queries. Every call uses sequence 0, and any other op does nothing.
        if (op == 1) {
            JPushInterface.setAlias(this, 0, "male");//设置别名，会覆盖之前的
            JPushInterface.setTags(this, 0, getPushTags());
        } else if (op == 2) {
            JPushInterface.deleteAlias(this, 0);
            JPushInterface.deleteTags(this, 0, getPushTags());
            JPushInterface.cleanTags(this, 0);
        } else if (op == 3) {
            JPushInterface.addTags(this, 0, getPushTags());
        }  else if (op == 4) {
            //获取操作
            JPushInterface.getAllTags(this, 0);
            JPushInterface.getAlias(this, 0);
            JPushInterface.checkTagBindState(this, 0, "male");
            JPushInterface.getRegistrationID(this);
        }
    }

    public final View buildMeTab() {
        View tabView = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.tab_icon_layout_sel, null);
        TextView labelView = tabView.findViewById(R.id.tab_label);
        labelView.setText(R.string.tab_me);
        ImageView iconView = tabView.findViewById(R.id.tab_icon);
        iconView.setImageResource(R.drawable.selector_me);

        // The tab_hint view is kept for the hint; the main tab keeps none.
        meTabIcon = tabView.findViewById(R.id.tab_hint);

        return tabView;
    }

    public final View buildMsgTab() {
        View tabView = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.tab_icon_layout_msg, null);
        TextView labelView = tabView.findViewById(R.id.tab_label);
        labelView.setText(R.string.tab_msg);
        ImageView iconView = tabView.findViewById(R.id.tab_icon);
        iconView.setImageResource(R.drawable.selector_msg);

        // The message tab's hint view is kept for updateMsgHint.
        msgTabHint = tabView.findViewById(R.id.tab_msg_hint);

        return tabView;
    }

    public final View buildFriendsTab() {
        View tabView = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.tab_icon_layout_sel, null);
        TextView labelView = tabView.findViewById(R.id.tab_label);
        labelView.setText(R.string.tab_friends);
        ImageView iconView = tabView.findViewById(R.id.tab_icon);
        iconView.setImageResource(R.drawable.selector_thunder);

        friendsTabIcon = tabView.findViewById(R.id.tab_hint);

        return tabView;
    }

    public final View buildMainTab() {
        View tabView = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.tab_icon_layout_main, null);
        TextView labelView = tabView.findViewById(R.id.tab_label);
        labelView.setText(R.string.tab_main);
        ImageView iconView = tabView.findViewById(R.id.tab_icon);
        iconView.setImageResource(R.drawable.selector_main);

        return tabView;
    }

    /**
     * Its single button starts login and finishes this activity.
     */
    public void showForceLogoutDialog() {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this);
        builder.setMessage(R.string.force_logout_tips);
        builder.setCanceledOnTouchOutside(false);
        builder.setCancelable(false)
                .addAction(0, R.string.manual_restart, 0,
                        new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog tipDialog, int index) {
                                tipDialog.dismiss();
                                LoginActivity.startLogin(MainActivity.this, false);
                                MainActivity.this.finish();
                            }
                        })
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     * Shows the count, and hides the hint when the count is 0 or below. Does nothing until
     * buildMsgTab has run.
     */
    public void updateMsgHint(int count) {
        if (msgTabHint != null) {
            msgTabHint.setHintValue(count);
            msgTabHint.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Content is parsed as HTML. Its button only finishes this activity and does not open login.
     */
    public final void showMessageDialog(String content) {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this);
        builder.setTitle(R.string.dialog_tip_title);
        builder.setMessage(Html.fromHtml(content));
        builder.setChangeAlphaForPressOrDisable(true);
        builder.setCanceledOnTouchOutside(false);
        builder.setCancelable(false)
                .addAction(0, R.string.manual_restart, 0,
                        new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog tipDialog, int index) {
                                tipDialog.dismiss();
                                MainActivity.this.finish();
                            }
                        })
                .create(R.style.QMUI_Dialog).show();
    }
}
