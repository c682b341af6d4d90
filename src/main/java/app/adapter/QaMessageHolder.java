/*
 * Renders one row of a question-and-answer thread. When item.isAnswer is set, the row is drawn
 * from the signed-in user's SessionManager profile. In that case it shows a reply prefix, with the
 * replied-to name highlighted in the content view. Otherwise the row shows the commenter's own
 * avatar, gender and name, with the comment text in detailView. An avatar tap reports id 1 and any
 * other tap on the row reports 0.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.widget.RoundRectImageView;

import app.net.data.CommentItem;
import app.net.data.UserInfo;
import app.client.core.session.SessionManager;
import app.util.ImageLoader;
import app.util.ResourceUtils;

public class QaMessageHolder extends BaseHolder implements View.OnClickListener{
    public AdapterView.OnItemClickListener itemClickListener;
    public RoundRectImageView avatarView;
    public ImageView genderIcon;
    public TextView nameView;
    public TextView contentView;
    public TextView detailView;
    public TextView timeView;

    public QaMessageHolder(View itemView) {
        super(itemView);

        avatarView = itemView.findViewById(R.id.msg_item_avatar_image);
        genderIcon = itemView.findViewById(R.id.msg_item_gender_icon);
        nameView = itemView.findViewById(R.id.msg_item_nick_name);
        contentView = itemView.findViewById(R.id.msg_item_content);
        detailView = itemView.findViewById(R.id.msg_item_detail_content);
        timeView = itemView.findViewById(R.id.tv_time);


        avatarView.setOnClickListener(this);
        itemView.setOnClickListener(this);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() != R.id.msg_item_avatar_image) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(null, view, getAdapterPosition(), 0);
            }
        } else {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(null, view, getAdapterPosition(), 1L);
            }
        }
    }

    public void bind(Context context, CommentItem item){
        UserInfo userInfo = SessionManager.getInstance().getUserInfo();
        // With no signed-in user the placeholder stays 0, and that value is what gets passed to
        // ImageLoader.
        int defaultIcon = 0;
        if(userInfo!=null){
            // Gender 1 picks the male default head. Any other value, including unknown, picks the
            // _l drawable.
            defaultIcon=userInfo.getGender()==1?R.drawable.detail_userhead:R.drawable.detail_userhead_l;
        }

        // createTime is shown as it is, with no formatting.
        timeView.setText(item.createTime);
        if(item.isAnswer){
            // An answer row with no signed-in user skips every update below except the time, so
            // the other views keep their earlier contents.
            if(userInfo!=null){
                if(!TextUtils.isEmpty(userInfo.getThumHeadImg())) {
                    ImageLoader.getInstance().load(context, avatarView, userInfo.getThumHeadImg(), defaultIcon, R.drawable.ph_home);
                }else {
                    ImageLoader.getInstance().load(context, avatarView, defaultIcon);
                }
                genderIcon.setImageResource(userInfo.getGender()==1?R.drawable.btp_ic_male:R.drawable.btp_ic_female);
                nameView.setText(userInfo.getNickName());
                nameView.setTextColor(ResourceUtils.getColor(R.color.text_black));

                // For example, nickName "Bo" and content "hi" give msgFrom "Bo:" and a content of
                // the reply prefix + "Bo:hi".
                String msgFrom = item.nickName + ":";
                String content = ResourceUtils.getString(R.string.qa_reply_msg) + msgFrom + item.content;
                // The content always contains msgFrom because it was just appended. indexOf
                // returns its first match, which is the appended one unless the prefix text
                // already includes it.
                if(content!=null && content.contains(msgFrom)) {
                    int begin = content.indexOf(msgFrom);
                    // begin and end bracket the name and colon, which split the text into three
                    // parts: before, highlighted and after.
                    int end = begin + msgFrom.length();

                    // highlight the name of the user being replied to; the texts are escaped so
                    // that only the colour tag is read as markup
                    Spanned msgSpanned = Html.fromHtml(TextUtils.htmlEncode(content.substring(0, begin))
                            + "<font color=#3396E2>"
                            + TextUtils.htmlEncode(content.substring(begin, end))
                            + "</font>"
                            + TextUtils.htmlEncode(content.substring(end, content.length())));

                    contentView.setText(msgSpanned);
                }else{
                    contentView.setText(content);
                }

                // Answer rows show everything in contentView, so detailView is hidden. A recycled
                // non-answer row would otherwise keep it visible.
                detailView.setVisibility(View.GONE);
            }
        }else{
            // Non-answer rows use the comment author's own avatar and fall back to the
            // viewer-based default icon.
            if(!TextUtils.isEmpty(item.thumHeadImg)) {
                ImageLoader.getInstance().load(context, avatarView, item.thumHeadImg, defaultIcon, R.drawable.ph_home);
            }else {
                ImageLoader.getInstance().load(context, avatarView, defaultIcon);
            }
            // Gender 1 is shown as male; every other value is shown as female.
            genderIcon.setImageResource(item.gender==1?R.drawable.btp_ic_male:R.drawable.btp_ic_female);
            nameView.setText(item.nickName);
            // A different name colour from answer rows (black) marks the row as another user's
            // comment.
            nameView.setTextColor(ResourceUtils.getColor(R.color.text_red_light));
            detailView.setText(item.content);
            detailView.setVisibility(View.VISIBLE);
        }
    }
}
