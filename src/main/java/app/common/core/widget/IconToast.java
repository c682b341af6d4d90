package app.common.core.widget;

import app.core.common.util.ToastUtils;

/** The icon toasts under the name two screens use. */
public class IconToast extends ToastUtils {
}
