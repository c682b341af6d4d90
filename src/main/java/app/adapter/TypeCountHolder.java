/*
 * Shows one appraisal type's name and count. A row tap goes to the listener with R.id.type_item in
 * the id slot instead of a small code.
 */
package app.adapter;

import android.widget.AdapterView;

import com.selrilin.xiaotaohong.R;

import app.net.data.AppraiseTypeInfo;
import app.util.ClickUtils;

public class TypeCountHolder extends BaseHolder implements android.view.View.OnClickListener {
  public android.widget.TextView typeView;
  public android.widget.TextView countView;
  public AdapterView.OnItemClickListener itemClickListener;

  public TypeCountHolder(android.view.View itemView) {
    super(itemView);
    countView = (android.widget.TextView) itemView.findViewById(R.id.type_count_view);
    typeView = (android.widget.TextView) itemView.findViewById(R.id.type_view);

    itemView.setOnClickListener(this);
  }

  public void setItemClickListener(AdapterView.OnItemClickListener listener) {
    this.itemClickListener = listener;
  }

  @Override
  public void onClick(android.view.View view) {
    if (itemClickListener != null) {
      itemClickListener.onItemClick(null, view, getAdapterPosition(), R.id.type_item);
    }
  }

  public void bindType(AppraiseTypeInfo type) {
    countView.setText(String.valueOf(type.typeCount));
    typeView.setText(ClickUtils.getTypeName(type.typeId));
    // A count above 0 gets the red background. A count of 0 or less gets the gray one.
    countView.setBackgroundResource(type.typeCount > 0 ? R.drawable.type_bg_red : R.drawable.type_bg_gray);
  }
}
