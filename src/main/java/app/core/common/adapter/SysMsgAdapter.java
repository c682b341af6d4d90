package app.core.common.adapter;

import android.content.Context;
import android.widget.AdapterView;

/** The system notice list: the same rows as LikeAdapter (msgType 500 rows). */
public class SysMsgAdapter extends LikeAdapter {
    public SysMsgAdapter(Context context, AdapterView.OnItemClickListener listener) {
        super(context, listener);
    }
}
