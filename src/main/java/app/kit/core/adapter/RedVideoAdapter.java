package app.kit.core.adapter;

import android.content.Context;
import android.widget.AdapterView;

/**
 * Grid of the user's videos on the red-envelope video screen; works as RedPhotoAdapter.
 */
public class RedVideoAdapter extends RedPhotoAdapter {

    public RedVideoAdapter(Context context, AdapterView.OnItemClickListener listener) {
        super(context, listener);
    }
}
