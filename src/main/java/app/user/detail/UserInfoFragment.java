/*
 * Shows one user's profile details and the controls for unlocking that user's social account id or
 * a private chat. newInstance stores the UserDetail in the arguments. onCreateView binds the views
 * and then calls loadUser, which reads the UserDetail back and passes it to bindUser. bindUser
 * fills every field and chooses the unlock button's text and click action. The click handlers open
 * dialogs on the parent UserDetailFragment and pass unbanCallback. On success the callback updates
 * the same user object and then either shows the id directly or runs bindUser again.
 */
package app.user.detail;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.msg.ui.MessageUserActivity;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import app.net.data.PricingVosInfo;
import app.user.model.UnbanCallback;
import app.user.model.UnbanChatResponse;
import app.user.model.UserDetail;
import app.msg.recent.BaseFragment;
import app.client.core.session.SessionManager;
import app.util.ClickUtils;
import app.core.common.util.ToastUtils;

/**
 * 用户信息和聊天
 */

public class UserInfoFragment extends BaseFragment {

    /**
     * The same object is read by bindUser, by the click listeners and by unbanCallback; the
     * callback changes it in place, so a later bindUser call sees the unlocked state.
     */
    public UserDetail user;
    /**
     * The click handlers call dialog methods on this field, so the fragment has to sit inside a
     * UserDetailFragment; getParentFragment() returns null for a fragment with no parent.
     */
    public UserDetailFragment detailFragment;

    // region ----------------------views--------------------
    public TextView heightText;

    public TextView weightText;

    public TextView cityText;

    public QMUIFloatLayout programmeLayout ;

    public QMUIFloatLayout expectTypesLayout ;


    public QMUIFloatLayout tagLayout  ;

    public TextView wechatText;

    public LinearLayout contentLayout;

    public ViewGroup wechatContainer;


    public TextView unbanButton;

    public TextView introductionText;

    /**
     * Passed to every unlock dialog. A failure shows an error toast with the server message, or a
     * default text when that message is null or empty.
     */
    public UnbanCallback unbanCallback = new UnbanCallback(){

        @Override
        public void onUnbanFailed(String message) {
            if (TextUtils.isEmpty(message)){
                ToastUtils.showIconToast(getContext(),"解锁失败", ToastUtils.ToastIconType.ICONTYPE_ERROR).show();
            }else{
                ToastUtils.showIconToast(getContext(),message, ToastUtils.ToastIconType.ICONTYPE_ERROR).show();
            }
        }

        @Override
        public void onUnbanSuccess(int errorCode, UnbanChatResponse response) {
            // The fields are set before any rebinding so that bindUser reads isUnbanChat() as true
            // and takes the unlocked branch, which shows the id or the private-chat button.
            user.setUnbanChat(true);
            user.setNimAccid(response.getNimAccid());
            user.setWechatId(response.getWechatId());
            // If the social id is visible, it replaces the button. Otherwise the user is bound
            // again, which turns the button into the chat shortcut.
            if (user.isShowWechat()){
                showWechatText(response.getWechatId());
            }else {
                bindUser(user);
            }
        }
    };


    // endregion


    // region ------------------overrides-----------------------

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the inflater does not apply the layout_ attributes of
        // the layout's root element.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.user_info2, null);

        // A clickable root consumes touches, so taps on empty areas of this fragment do not reach
        // views underneath it.
        rootView.setClickable(true);
        bindViews(rootView);

        // Must follow bindViews, because bindUser writes straight into the view fields found
        // there.
        loadUser();

        return rootView;
    }

    // endregion
    // region ----------------------initializing---------------
    /**
     * 创建实例
     */
    public static UserInfoFragment newInstance(UserDetail user) {
        UserInfoFragment fragment = new UserInfoFragment();
        Bundle args = new Bundle();
        // The key must match the one loadUser reads back.
        args.putParcelable("DETAIL_USER", user);
        fragment.setArguments(args);
        return fragment;
    }

    public final void bindViews(View rootView) {
        heightText = rootView.findViewById(R.id.tv_item4);
        weightText = rootView.findViewById(R.id.tv_item5);
        cityText = rootView.findViewById(R.id.tv_item6);
        programmeLayout = rootView.findViewById(R.id.ll_item7);
        expectTypesLayout = rootView.findViewById(R.id.fl_expect);
        tagLayout = rootView.findViewById(R.id.tv_item8);
        contentLayout = rootView.findViewById(R.id.ll_txt2);
        wechatContainer = rootView.findViewById(R.id.ll_wechat);
        wechatText = rootView.findViewById(R.id.tv_wechat_id);
        unbanButton = rootView.findViewById(R.id.tv_unlock);
        introductionText = rootView.findViewById(R.id.tv_item10);

    }

    public final void loadUser() {
        detailFragment = (UserDetailFragment)getParentFragment();
        Bundle arg = getArguments();
        // Without arguments from newInstance, user keeps its current value, and bindUser needs a
        // non-null user.
        if (null != arg && arg.containsKey("DETAIL_USER")){
            user = arg.getParcelable("DETAIL_USER");
        }

        bindUser(user);
    }





    /**
     * A height or weight of 0 is shown as the no_key_data string; any other value gets a unit
     * suffix, for example 170 becomes "170cm".
     */
    public final void bindUser(UserDetail user) {
        // 身高体重
        int h = user.getHeight();
        if (h == 0){
            heightText.setText(R.string.no_key_data);
        }else {
            heightText.setText(h + "cm");
        }
        int w = user.getWeight();
        if (w == 0){
            weightText.setText(R.string.no_key_data);
        }else {
            weightText.setText(w + "kg");
        }

        // 所在城市
        String citys = user.getCityIds();
        // When the id string is null or empty, cityText is not written at all and keeps whatever
        // text it already had.
        if (!TextUtils.isEmpty(citys)){
            String[] city = citys.split(",");
            // split drops trailing empty strings, so a string made only of commas gives a
            // zero-length array and the text is set to an empty string.
            if (city != null && city.length != 0){
                StringBuffer cityStringBuffer = new StringBuffer();
                for (String item : city){
                    try {
                        // Non-numeric ids and ids with spaces, such as " 3", make parseInt throw,
                        // and the catch skips them. For "12,ab,34" only 12 and 34 are looked up,
                        // giving name12/name34/ before the trailing slash is cut.
                        int id = Integer.parseInt(item);
                        cityStringBuffer.append(ClickUtils.getCityName(id));
                        cityStringBuffer.append('/');
                    }catch (Exception e){
                        // 跳过无法解析的id
                    }
                }
                String cityString = cityStringBuffer.toString().trim();
                // 去掉最后一个分割符号
                if (!cityString.isEmpty() && cityString.lastIndexOf('/') == (cityString.length() - 1) ){
                    cityString = cityString.substring(0, cityString.length() - 1);
                }
                cityText.setText(cityString);
            }
        }

        // 服务项目
        programmeLayout.removeAllViews();
        String programmes = user.getProgrammeTypes();
        if (!TextUtils.isEmpty(programmes)){
            String[] items = programmes.split(",");
            if (items != null && items.length != 0){
                for (String item : items){
                    try {
                        int id = Integer.parseInt(item);
                        TextView tag = createProgrammeTag(getContext(), id);
                        programmeLayout.addView(tag);
                    }catch (Exception e){
                        // 跳过无法解析的id
                    }
                }

            }
        }

        // 用户期望项目
        expectTypesLayout.removeAllViews();
        String expecttypes = user.getExpectTypes();
        if (!TextUtils.isEmpty(expecttypes)){
            String[] items = expecttypes.split(",");
            if (items != null && items.length != 0){
                for (String item : items){
                    try {
                        int id = Integer.parseInt(item);
                        TextView tag = createExpectTag(getContext(), id);
                        expectTypesLayout.addView(tag);
                    }catch (Exception e){
                        // 跳过无法解析的id
                    }
                }

            }
        }

        // 用户展示微信状态
        if (user.getGender() == 1){
            wechatText.setVisibility(View.VISIBLE);
            unbanButton.setVisibility(View.GONE);
            if (user.isShowWechat() && !TextUtils.isEmpty(user.getWechatId())){
                wechatText.setText(user.getWechatId());
            }else {
                wechatContainer.setVisibility(View.GONE);
            }
        }else{
            // Any other gender value depends on the unlock state. Once unlocked, a visible id
            // replaces the button; a hidden id leaves a private-chat button.
            if (user.isUnbanChat()){
                if (user.isShowWechat()){
                    wechatText.setVisibility(View.VISIBLE);
                    unbanButton.setVisibility(View.GONE);
                    wechatText.setText(user.getWechatId());
                }else{
                    wechatText.setVisibility(View.VISIBLE);
                    wechatText.setText("已隐藏");
                    unbanButton.setVisibility(View.VISIBLE);
                    unbanButton.setText(R.string.private_chat);


                    if (user.isUnbanChat()){
                        unbanButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Returns early when ClickUtils.isFastClick() reports true, so
                                // such taps do nothing; the other unlock listeners use the same
                                // guard.
                                if (ClickUtils.isFastClick())
                                    return;
                                // The accid is read from the field at click time, so the value
                                // stored by onUnbanSuccess is the one used.
                                MessageUserActivity.launch(getActivity(),UserInfoFragment.this.user.getNimAccid());
                            }
                        });
                    }
                }
            }else {
                wechatText.setVisibility(View.VISIBLE);
                unbanButton.setVisibility(View.VISIBLE);
                unbanButton.setText("");

                // While still locked, the label and the button text depend only on whether the
                // user shows the id; the click action is chosen next.
                if (user.isShowWechat()){
                    wechatText.setText("已填写");
                    unbanButton.setText("解锁查看");
                }else {
                    wechatText.setText("已隐藏");
                    unbanButton.setText("解锁私聊");
                }

                // The check is on the signed-in account from SessionManager, not on the profile
                // being shown. VIP accounts with free unlocks left get the free dialog, VIP
                // accounts with none get the paid-chat dialog, and other accounts always get the
                // paid-unlock dialog.
                if (SessionManager.getInstance().getUserInfo().isVip()){
                    if (user.getRemainUnbanNum() > 0){
                        // Each bind sets a new listener, which replaces the previous one, so the
                        // action always matches the state from the latest bind.
                        unbanButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ClickUtils.isFastClick())
                                    return;
                                // 显示免费解锁信息
                                String msg = String.format("是否使用一次机会解锁她的社交账号，(你今天还有%d次免费机会)",
                                        UserInfoFragment.this.user.getRemainUnbanNum()) ;
                                // The remaining count is formatted at click time, so a count of 2
                                // puts 2 into the %d of the message.
                                detailFragment.showFreeUnlockDialog(UserInfoFragment.this.user.getId(), msg,unbanCallback);
                            }
                        });
                    }else {
                        unbanButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ClickUtils.isFastClick())
                                    return;
                                // The pricing is read when the button is tapped. When it is null,
                                // an error toast is shown and no dialog opens.
                                PricingVosInfo info = user.getUnbanChatPricing();
                                if (info != null){
                                    // 显示付费解锁
                                    detailFragment.showPaidChatDialog(user.getId(),"你今日免费解锁次数已经用完了,需付费查看", info,unbanCallback);
                                }else {
                                    ToastUtils.showIconToast(getActivity(),"免费解锁次数已经用完了!",
                                            ToastUtils.ToastIconType.ICONTYPE_ERROR).show();
                                }

                            }
                        });
                    }

                }else {
                    unbanButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickUtils.isFastClick())
                                return;
                            PricingVosInfo info = user.getUnbanChatPricing();
                            if ( info != null){
                                // Both cases open the same paid-unlock dialog; only the message
                                // differs, depending on whether the id is visible.
                                if (user.isShowWechat()){
                                    // 显示付费解锁
                                    detailFragment.showPaidUnlockDialog(user.getId(),"是否与她私聊，同时会解锁她的社交帐号", info,unbanCallback);
                                }
                                else {
                                    // 显示付费解锁
                                    detailFragment.showPaidUnlockDialog(user.getId(),"她隐藏了社交帐号，与她私聊了解更多", info,unbanCallback);
                                }

                            }else{
                                ToastUtils.showIconToast(getActivity(),"解锁失败!",
                                        ToastUtils.ToastIconType.ICONTYPE_ERROR).show();
                            }
                        }
                    });
                }
            }

        }


        // Set in every branch at the end; TextView shows an empty text when given null.
        introductionText.setText(user.getIntroduction());
    }


    /**
     * Called from onUnbanSuccess so that the unlocked id replaces the button without rebinding the
     * whole profile.
     */
    public final void showWechatText(String wechatId) {
        wechatText.setVisibility(View.VISIBLE);
        unbanButton.setVisibility(View.GONE);
        wechatText.setText(wechatId);
    }

    /**
     * 生成服务项目标签
     */
    public static TextView createProgrammeTag(Context context, int id) {
        // Sizes are in pixels converted from dp: 10dp horizontal and 2dp vertical padding. The 12
        // passed to setTextSize is in sp, and the text is kept to one line ending in an ellipsis.
        int paddingHor = QMUIDisplayHelper.dp2px(context, 10);
        int paddingVire = QMUIDisplayHelper.dp2px(context, 2);
        TextView textView = new TextView(context);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setPadding(paddingHor,paddingVire,paddingHor,paddingVire);
        textView.setTextSize(12);
        textView.setCompoundDrawablePadding(paddingVire);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(ClickUtils.getProgrammeName(id));
        textView.setBackgroundResource(R.drawable.shape_programme_tag_background);
        textView.setTextColor(context.getResources().getColor(R.color.white));
        return textView;
    }


    /**
     * 生成期望项目标签
     */
    public static TextView createExpectTag(Context context, int id) {
        // Identical to createProgrammeTag except that the label comes from getExpectTypeName, so
        // any change in style has to be made in both.
        int paddingHor = QMUIDisplayHelper.dp2px(context, 10);
        int paddingVire = QMUIDisplayHelper.dp2px(context, 2);
        TextView textView = new TextView(context);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setPadding(paddingHor,paddingVire,paddingHor,paddingVire);
        textView.setTextSize(12);
        textView.setCompoundDrawablePadding(paddingVire);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(ClickUtils.getExpectTypeName(id));
        textView.setBackgroundResource(R.drawable.shape_programme_tag_background);
        textView.setTextColor(context.getResources().getColor(R.color.white));
        return textView;
    }
    // endregion
}
