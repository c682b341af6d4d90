/* Stand-in for AndroidVideoCache's HttpProxyCacheServer (not served by any registry): no local proxy runs and
 * nothing is cached; the proxy URL of a video is the URL given. */
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    public String getProxyUrl(String url) {
        return url;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder maxCacheFilesCount(int count) {
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer();
        }
    }
}
