package app.kit.base.tools;

import app.client.core.service.PermissionUtils;

/** The permission helpers under the name the chat screen uses. */
public class PermissionHelper extends PermissionUtils {
}
