/*
 * Supplies the body of a QMUI dialog: onCreateContent inflates the layout in layoutId, and
 * bindView keeps its et_content EditText, which getEditText returns once the content exists.
 */
package app.user.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogBuilder;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogView;
import com.selrilin.xiaotaohong.R;

public class EditTextItem extends QMUIDialogBuilder<EditTextItem> {

    public int layoutId = R.layout.layout_empty;
    public EditText editText ;
    public EditTextItem(Context context) {
        super(context);
    }

    @Override
    public View onCreateContent(QMUIDialog holder, QMUIDialogView parent, Context context) {
        View root = LayoutInflater.from(context).inflate(layoutId, parent, false);
        bindView(root);
        return root;
    }

    /**
     * Runs only from onCreateContent, so editText is null until the dialog builds its content; the
     * cast throws if et_content is some other kind of view.
     */
    public final void bindView(View root){
        editText =  (EditText) root.findViewById(R.id.et_content);
    }

    public EditText getEditText() {
        return editText;
    }
}
