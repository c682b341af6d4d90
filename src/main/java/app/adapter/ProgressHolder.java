/*
 * Holds the views of a progress row: a progress bar, a title, a subtitle and a container. It
 * extends RecyclerView.ViewHolder directly instead of BaseHolder and sets no click listeners.
 * Callers drive its content through the public fields.
 */
package app.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrilin.xiaotaohong.R;

public class ProgressHolder extends RecyclerView.ViewHolder {
    public ProgressBar progressBar;
    public TextView titleView;
    public TextView subtitleView;
    public LinearLayout container;

    public ProgressHolder(View itemView) {
        super(itemView);
        progressBar = itemView.findViewById(R.id.progress_bar);
        titleView = itemView.findViewById(R.id.tv_title);
        subtitleView = itemView.findViewById(R.id.progress_subtitle_text);
        container = itemView.findViewById(R.id.container);
    }

    public void setSubtitleColor(int color) {
        // This takes a resolved colour value, like the one ResourceUtils.getColor returns, and not
        // a colour resource id.
        subtitleView.setTextColor(color);
    }
}
