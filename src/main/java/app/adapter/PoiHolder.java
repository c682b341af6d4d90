/*
 * Shows one point of interest in a pick list, with a check box marking the selected row. Any row
 * tap goes to the listener as code 0 with a null parent.
 */
package app.adapter;

import android.widget.AdapterView;

import com.selrilin.xiaotaohong.R;

public class PoiHolder extends BaseHolder implements android.view.View.OnClickListener {
  public android.widget.TextView titleView;
  public android.widget.TextView addressView;
  public android.widget.CheckBox checkBox;
  public AdapterView.OnItemClickListener listener;
  
  public PoiHolder(android.view.View itemView) {
    super(itemView);
    titleView = (android.widget.TextView) itemView.findViewById(R.id.title_view);
    addressView = (android.widget.TextView) itemView.findViewById(R.id.address_view);

    checkBox = (android.widget.CheckBox) itemView.findViewById(R.id.check_box);

    itemView.setOnClickListener(this);
  }
  
  public void setItemClickListener(AdapterView.OnItemClickListener listener) {
    this.listener = listener;
  }
  
  public void onClick(android.view.View view) {
    if (listener != null) {
      listener.onItemClick(null, view, getAdapterPosition(), 0);
    }
  }
  
  public void bindPoi(com.amap.api.services.core.PoiItem poi, int selectPos) {
    // The box is set both ways on each bind, so a recycled row never keeps an old check.
    if (getAdapterPosition() == selectPos) {
      checkBox.setChecked(true);
    } else {
      checkBox.setChecked(false);
    }    
    titleView.setText(poi.getTitle());

    // Province, city, getAdName and snippet are joined with no separator between them.
    addressView.setText(poi.getProvinceName() + poi.getCityName()+ poi.getAdName()+ poi.getSnippet());
  }
}
