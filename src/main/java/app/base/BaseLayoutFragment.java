package app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

/**
 * A sheet-like fragment built from one layout: shown as a dialog (show) or placed in a container,
 * and closed with dismiss().
 */
public class BaseLayoutFragment extends DialogFragment {

    public int getLayoutId() {
        return 0;
    }

    public void initViews(View view) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        return view;
    }
}
