package app.shared.core.util;

import java.util.Collections;
import java.util.Map;

/** Options for the face verification SDK: none beyond its defaults. */
public class RealIdentityConfig {
    public static Map<String, Object> getConfig() {
        return Collections.emptyMap();
    }
}
