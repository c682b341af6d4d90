package app.client.core.ui.common;

import app.core.common.ui.base.BaseActivity;

/** The base screen under the name the invite screen uses. */
public class BaseLayoutActivity extends BaseActivity {
}
