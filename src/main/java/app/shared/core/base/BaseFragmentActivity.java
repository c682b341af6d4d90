package app.shared.core.base;

import app.core.common.ui.base.BaseActivity;

/** Base of the screens that host fragments and set their own content view. */
public class BaseFragmentActivity extends BaseActivity {
}
