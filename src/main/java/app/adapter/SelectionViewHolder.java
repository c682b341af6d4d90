/*
 * Renders one option in a spec picker: a label and icon chosen from the spec code, a selected or
 * unselected state icon, and a badge. bind compares the holder's adapter position with userSpec to
 * draw the state, so the option list order must match the index userSpec refers to. Row taps reach
 * the listener with R.id.item_view as the id.
 */
package app.adapter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrilin.xiaotaohong.R;

import app.util.ResourceUtils;

import java.util.List;

public class SelectionViewHolder extends BaseHolder implements View.OnClickListener {

    public ImageView thumbIcon;
    public TextView labelText;

    public ImageView stateIcon;

    public View checkBadge;

    public AdapterView.OnItemClickListener itemClickListener;

    public SelectionViewHolder(View itemView) {
        super(itemView);

        thumbIcon = itemView.findViewById(R.id.thumb_icon);
        labelText = itemView.findViewById(R.id.label_text);

        stateIcon = itemView.findViewById(R.id.state_icon);

        checkBadge = itemView.findViewById(R.id.check_badge);

        itemView.setOnClickListener(this);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(null, v, getAdapterPosition(), R.id.item_view);
        }
    }

    public void bind(Integer spec, int userSpec, int fileType, List<Integer> allowSpecList) {
        // The badge shows only for fileType 1 when the allowed list has more than two entries and
        // its first entry is 1 or 2. For example, [1, 10, 20] with fileType 1 shows it. [10, 1, 2]
        // hides it, and so does any two-entry list.
        if (allowSpecList != null && (allowSpecList.get(0) == 1 || allowSpecList.get(0) == 2) && allowSpecList.size() > 2
                && fileType == 1) {
            checkBadge.setVisibility(View.VISIBLE);
        } else {
            checkBadge.setVisibility(View.GONE);
        }

        // userSpec is compared as a list position, not as a spec code: position 0 is drawn
        // selected when userSpec is 0.
        stateIcon.setImageResource(getAdapterPosition() == userSpec ? R.mipmap.icon_grid_image_selected : R.mipmap.icon_grid_image_unselected);
        labelText.setText(getLabelTextByFileSpec(spec));
        thumbIcon.setImageResource(getThumIconResByFileSpec(spec));
    }

    // 根据类型获取标题
    public final String getLabelTextByFileSpec(int fileSpec) {
        // Spec codes 1, 2, 10 and 20 each map to a label string. Any other code returns an empty
        // string, which leaves the label blank.
        switch (fileSpec) {
            case 1: {
                return ResourceUtils.getString(R.string.spec_image_label);
            }
            case 2: {
                return ResourceUtils.getString(R.string.spec_video_label);
            }
            case 10: {
                return ResourceUtils.getString(R.string.spec_level_label);
            }
            case 20: {
                return ResourceUtils.getString(R.string.spec_vip_label);
            }
        }

        return "";
    }

    // 根据类型获取图标
    public final int getThumIconResByFileSpec(int fileSpec) {
        // Codes 1 and 10 share one icon, and codes 2 and 20 share another. Any other code keeps 0,
        // the value that stands for no resource.
        int thumIconRes = 0;
        switch (fileSpec) {
            case 1:
            case 10: {
                thumIconRes = R.mipmap.ic_everyone_visible;
            }
            break;
            case 2:
            case 20: {
                thumIconRes = R.mipmap.ic_partial_visible;
            }
            break;
        }

        return thumIconRes;
    }

}
