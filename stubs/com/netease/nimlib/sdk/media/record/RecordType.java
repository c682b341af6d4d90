/* Stand-in for the NetEase NIM SDK (not served by any registry): see com.netease.nimlib.sdk.LocalImServer. */
package com.netease.nimlib.sdk.media.record;

public enum RecordType {
    AAC, AMR
}
