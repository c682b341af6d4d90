package app.chat.nim;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

import app.client.core.manager.SessionEvents;

/** New chat messages: the main screen refreshes its unread hint (event 3). */
public class ReceiveMessageObserver implements Observer<List<IMMessage>> {
    @Override
    public void onEvent(List<IMMessage> messages) {
        SessionEvents.getInstance().notifyChanged(3);
    }
}
