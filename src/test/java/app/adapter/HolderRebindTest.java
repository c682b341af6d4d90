/*
 * Robolectric tests that bind several list-row holders twice in a row, each time with a different
 * item, and check that the second bind decides the visibility and text. Each row is inflated from
 * its real layout under the app theme, so holders find their views as they would in a list. Other
 * cases check three things: notice data that does not parse leaves the content text empty; an
 * image message with no remote URL hands its local file to Glide; and a tap on a failed message's
 * status view reaches the item listener with id 9.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.request.Request;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.selrilin.xiaotaohong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import app.chat.nim.CustomTextAttachment;
import app.net.data.Album;
import app.net.data.NotifyMessage;
import app.net.data.PricingVosInfo;

/** Rows are reused: what one bind shows must not stay for the next item, and taps reach the listener. */
@RunWith(RobolectricTestRunner.class)
public class HolderRebindTest {
    /**
     * Wraps the application with AppTheme so that theme attributes referenced by the row layouts
     * resolve during inflation.
     */
    private final Context context = new android.view.ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    private View inflate(int layout) {
        // Inflates against a throwaway FrameLayout parent without attaching, so the root's layout
        // params are built as they would be inside a list.
        return LayoutInflater.from(context).inflate(layout, new FrameLayout(context), false);
    }

    /**
     * Builds a price plan in which only t3 varies; the other fields are fixed, so two plans differ
     * only in that value.
     */
    private static PricingVosInfo plan(String discount) {
        PricingVosInfo p = new PricingVosInfo();
        p.t1 = "1个月";
        p.t2 = "30";
        p.t3 = discount;
        p.price = 3000;
        return p;
    }

    /**
     * An album item of fileType 1 with the given audit status and fire flag; the tests change one
     * of these between binds.
     */
    private static Album album(int auditStatus, boolean fire) {
        Album a = new Album();
        a.fileType = 1;
        a.auditStatus = auditStatus;
        a.fire = fire;
        return a;
    }

    /**
     * A notice whose subMsgType is one more than msgType, so 200 gives 201.
     */
    private static NotifyMessage notice(int msgType, String extData) {
        NotifyMessage m = new NotifyMessage();
        m.msgType = msgType;
        m.subMsgType = msgType + 1;
        m.nickName = "Lily";
        m.extData = extData;
        return m;
    }

    @Test
    public void aReusedRowShowsOnlyWhatItsNewItemHas() {
        DiscountItemHolder price = new DiscountItemHolder(inflate(R.layout.item_vip_price));
        // The second bind, with "7.6", must show discountText whatever state the bind with "0"
        // left it in.
        price.bind(plan("0"), -1);
        price.bind(plan("7.6"), -1);
        assertEquals(View.VISIBLE, price.discountText.getVisibility());

        MediaCardHolder card = new MediaCardHolder(inflate(R.layout.item_media_card));
        // Audit status 1 first, then 0; the badge must be hidden after the second bind.
        card.bindAlbum(context, album(1, false), 1);
        card.bindAlbum(context, album(0, false), 1);
        assertEquals(View.GONE, card.badgeIcon.getVisibility());

        MediaViewHolder cell = new MediaViewHolder(inflate(R.layout.item_album_media));
        // The fire flag is true first, then false, and the status icon from the first bind must
        // not remain.
        cell.bind(context, album(0, true));
        cell.bind(context, album(0, false));
        assertEquals(View.GONE, cell.statusIcon.getVisibility());

        GiftMsgHolder gift = new GiftMsgHolder(inflate(R.layout.item_gift_msg));
        // extData with content and image URLs makes the content layout visible; the next bind,
        // with empty extData, must hide it again.
        gift.bindGift(context, notice(200, "{\"content\":\"gift\",\"thumImgUrl\":\"http://127.0.0.1/t.jpg\",\"oriImgUrl\":\"http://127.0.0.1/o.jpg\"}"));
        assertEquals(View.VISIBLE, gift.contentLayout.getVisibility());
        gift.bindGift(context, notice(200, ""));
        assertEquals(View.GONE, gift.contentLayout.getVisibility());

        RecentContactHolder recent = new RecentContactHolder(inflate(R.layout.item_recent_contact));
        RecentContact text = new RecentContact("u1", SessionTypeEnum.P2P);
        text.update(MessageBuilder.createTextMessage("u1", SessionTypeEnum.P2P, "see you"));
        recent.bind(context, text);
        RecentContact sticker = new RecentContact("u2", SessionTypeEnum.P2P);
        // The same holder shows a text contact, then a contact whose last message is a custom
        // attachment; the shown text must be that message's content "[贴图]".
        sticker.update(MessageBuilder.createCustomMessage("u2", SessionTypeEnum.P2P, "[贴图]", new CustomTextAttachment("emoji", "a1")));
        recent.bind(context, sticker);
        assertEquals("[贴图]", recent.contentView.getText().toString());
    }

    @Test
    public void aNoticeWhoseExtDataDoesNotParseShowsNoContent() {
        // Both notice holders get extData that is not JSON; their bind must complete and leave the
        // content text empty.
        MsgNoticeHolder notice = new MsgNoticeHolder(inflate(R.layout.item_msg_notice));
        notice.bind(context, notice(300, "not json"));
        assertEquals("", notice.contentText.getText().toString());

        SimpleMsgHolder simple = new SimpleMsgHolder(inflate(R.layout.item_simple_msg));
        simple.bind(context, notice(600, "not json"));
        assertEquals("", simple.contentText.getText().toString());
    }

    @Test
    public void anImageNotUploadedYetShowsItsLocalFile() throws Exception {
        // A real temporary file, so the image message points at an existing path.
        File photo = File.createTempFile("photo", ".jpg");
        IMMessage message = MessageBuilder.createImageMessage("u1", SessionTypeEnum.P2P, photo, photo.getName());
        ((ImageAttachment) message.getAttachment()).setUrl(null);
        // With the attachment URL cleared, the holder has to load the thumbnail from the local
        // file.
        ImageMsgHolder holder = new ImageMsgHolder(inflate(R.layout.item_chat_image));
        holder.bindMessage(context, message);

        // Glide keeps the view's request in a tag under its own id; the request's private model
        // field is read by reflection to see which source was asked for.
        Request request = (Request) holder.thumbView.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals(photo.getPath(), model.get(request));
    }

    @Test
    public void tappingTheFailureMarkerReportsNine() {
        IMMessage failed = MessageBuilder.createTextMessage("u1", SessionTypeEnum.P2P, "hello");
        failed.setStatus(MsgStatusEnum.fail);
        TextStatusHolder holder = new TextStatusHolder(inflate(R.layout.item_chat_text));
        // A one-element array lets the lambda write the reported id back to the test.
        long[] reported = {0};
        holder.setItemClickListener((parent, view, position, id) -> reported[0] = id);
        holder.bind(context, failed);
        assertEquals(View.VISIBLE, holder.statusView.getVisibility());

        // The fail status set above is what makes the status view visible before it is clicked.
        holder.statusView.performClick();
        // The listener's id argument, not its position, carries 9 for a tap on the status view.
        assertEquals(9, reported[0]);
    }
}
