/*
 * Two families of helpers. Every text variant ends in show(String), which builds and shows a short
 * Toast at once on ResourceUtils.getContext(); resource ids are first resolved through
 * ResourceUtils.getString. Every icon variant ends in make, which returns a Toast with a custom
 * view and does not show it. The many aliases differ only in name, so behaviour changes belong in
 * show(String) or make.
 */
package app.core.common.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrilin.xiaotaohong.R;

import app.util.ResourceUtils;

/**
 * Toasts. The show* methods show plain text at once, on the application context. The icon
 * toasts (make, create, makeText, ...) are built with an icon for their type and shown by the
 * caller's show().
 */
public class ToastUtils {

    public enum ToastIconType {
        ICONTYPE_ERROR, ICONTYPE_INFO, ICONTYPE_SUCCEED
    }

    public static void show(String message) {
        Toast.makeText(ResourceUtils.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        show(ResourceUtils.getString(resId));
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showToast(String message) {
        show(message);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showText(String message) {
        show(message);
    }

    public static void showMessage(String message) {
        show(message);
    }

    /**
     * Starts from a standard short text toast, then replaces its view with the icon layout, so the
     * text is set on the custom TextView.
     */
    public static Toast make(Context context, String message, ToastIconType type) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        View view = LayoutInflater.from(context).inflate(R.layout.toast_icon, null);
        ((TextView) view.findViewById(R.id.toast_text)).setText(message);
        ((ImageView) view.findViewById(R.id.toast_icon)).setImageResource(
                type == ToastIconType.ICONTYPE_ERROR ? R.drawable.toast_icon_error
                        : type == ToastIconType.ICONTYPE_SUCCEED ? R.drawable.toast_icon_succeed
                        : R.drawable.toast_icon_info);
        toast.setView(view);
        return toast;
    }

    public static Toast makeFromRes(Context context, int resId, ToastIconType type) {
        // Resolves the string with the given context, unlike show(int), which uses ResourceUtils.
        return make(context, context.getString(resId), type);
    }

    public static Toast create(Context context, String message, ToastIconType type) {
        return make(context, message, type);
    }

    public static Toast makeText(Context context, String message, ToastIconType type) {
        return make(context, message, type);
    }

    public static Toast makeToast(Context context, String message, ToastIconType type) {
        return make(context, message, type);
    }

    public static Toast makeToast(Context context, int resId, ToastIconType type) {
        return makeFromRes(context, resId, type);
    }

    /**
     * Despite its name, this returns the toast unshown; the caller still has to call show().
     */
    public static Toast showIconToast(Context context, String message, ToastIconType type) {
        return make(context, message, type);
    }

    public static Toast showIconToast(Context context, int resId, ToastIconType type) {
        return makeFromRes(context, resId, type);
    }
}
