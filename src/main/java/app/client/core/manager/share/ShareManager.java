/*
 * A process-wide WeChat sharer: a screen registers its callback, sets the page and an optional
 * thumbnail, then calls share. These stay set across shares until release or unregister clears
 * them. The callback hears only of failures found before WeChat takes the request; success is not
 * reported here.
 */
package app.client.core.manager.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.selrilin.xiaotaohong.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.client.core.service.share.ShareCallback;

/**
 * Shares a web page to WeChat: share type 2 goes to the moments, any other type to a chat.
 * The outcome is handed to the registered ShareCallback.
 */
public class ShareManager {

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Created lazily by the first getInstance call, under the class lock.
     */
    private static ShareManager instance;

    private ShareCallback callback;
    private WebShareObject webShareObject;
    private ShareImage shareImage;

    public static synchronized ShareManager getInstance() {
        if (instance == null) instance = new ShareManager();
        return instance;
    }

    public void register(ShareCallback callback) {
        this.callback = callback;
    }

    /**
     * After this, share() does nothing until a page is set again.
     */
    public void release() {
        callback = null;
        webShareObject = null;
        shareImage = null;
    }

    /** WeChat answers through its own entry activity, so no activity result concerns it. */
    public void handleResult(int requestCode, int resultCode, Intent data) {
    }

    public void setWebShareObject(WebShareObject webShareObject) {
        this.webShareObject = webShareObject;
    }

    public void unregister() {
        release();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleResult(requestCode, resultCode, data);
    }

    public void setShareObject(WebShareObject webShareObject) {
        setWebShareObject(webShareObject);
    }

    public void setShareImage(ShareImage shareImage) {
        this.shareImage = shareImage;
    }

    public void share(Activity activity, int shareType) {
        // With no page set, share returns without telling the callback.
        if (webShareObject == null) return;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WECHAT_APP_ID, true);
        // If WeChat is not installed, the callback gets the not-installed message and nothing is
        // sent.
        if (!api.isWXAppInstalled()) {
            if (callback != null) {
                callback.onShareError(shareType, activity.getString(R.string.share_wechat_not_installed));
            }
            return;
        }
        api.registerApp(WECHAT_APP_ID);
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = webShareObject.url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = webShareObject.title;
        message.description = webShareObject.summary;
        if (shareImage != null && shareImage.bitmap != null) {
            // The thumbnail is scaled to 120x120 pixels to keep the message's thumb data small.
            message.setThumbImage(Bitmap.createScaledBitmap(shareImage.bitmap, 120, 120, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp gives each request its own transaction tag.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // Example: shareType 2 posts to the moments timeline, while 0, 1 or 3 goes to a chat.
        req.scene = shareType == 2 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // false means WeChat did not take the request; only then does the callback hear of a
        // failure.
        if (!api.sendReq(req) && callback != null) {
            callback.onShareError(shareType, activity.getString(R.string.share_failed));
        }
    }
}
