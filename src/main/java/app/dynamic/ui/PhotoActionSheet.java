/*
 * Builds a QMUI bottom sheet with two image buttons and forwards taps to a PhotoActionListener.
 * onCreateContentView inflates the layout, keeps the sheet and wires both buttons to onClick. The
 * listener receives the sheet so it can dismiss it itself. The listener is set with the chainable
 * setListener; taps are ignored until one is set.
 */
package app.dynamic.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.selrilin.xiaotaohong.R;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheetBaseBuilder;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheetRootLayout;

public class PhotoActionSheet extends QMUIBottomSheetBaseBuilder<PhotoActionSheet> implements View.OnClickListener {

    public PhotoActionListener listener;
    public QMUIBottomSheet dialog;

    public ImageView firstOptionView;
    public ImageView secondOptionView;

    public PhotoActionSheet(Context context) {
        super(context);
    }

    public PhotoActionSheet setListener(PhotoActionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateContentView(QMUIBottomSheet dialog, QMUIBottomSheetRootLayout rootLayout, Context context) {
        // Kept so onClick can pass the sheet to whichever listener method a tap reaches.
        this.dialog = dialog;
        View contentView = LayoutInflater.from(context).inflate(R.layout.da_photo_action, null);
        firstOptionView = contentView.findViewById(R.id.photo_action_btn_capture);
        secondOptionView = contentView.findViewById(R.id.photo_action_btn_pick_form_gallery);
        secondOptionView.setOnClickListener(this);
        firstOptionView.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) return;
        // The capture button maps to onFirstOption and the gallery button to onSecondOption.
        if (v.getId() == R.id.photo_action_btn_capture) {
            listener.onFirstOption(dialog);
        } else if (v.getId() == R.id.photo_action_btn_pick_form_gallery) {
            listener.onSecondOption(dialog);
        }
    }

    public interface PhotoActionListener {
        void onFirstOption(QMUIBottomSheet dialog);

        void onSecondOption(QMUIBottomSheet dialog);
    }
}
