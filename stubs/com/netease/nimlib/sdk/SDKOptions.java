/* Stand-in for the NetEase NIM SDK (not served by any registry): see LocalImServer. The local service needs no options. */
package com.netease.nimlib.sdk;

public class SDKOptions {
}
