package app.chat.nim;

import com.hwangjr.rxbus.RxBus;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;

import java.util.List;

/** Read receipts go to the open chat as MESSAGE_RECEIPT_MSG events, one per receipt. */
public class MessageReceiptObserver implements Observer<List<MessageReceipt>> {
    @Override
    public void onEvent(List<MessageReceipt> receipts) {
        for (MessageReceipt receipt : receipts) {
            RxBus.get().post("MESSAGE_RECEIPT_MSG", receipt);
        }
    }
}
