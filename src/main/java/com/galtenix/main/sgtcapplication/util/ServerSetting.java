package com.galtenix.main.sgtcapplication.util;

/**
 * The server setting: when the system property sgtc.server is set (e.g. http://127.0.0.1:8090), each
 * URL the app calls keeps its path and query but goes to that server; unset, URLs stay as written.
 */
public class ServerSetting {
    public static String url(String url) {
        String server = System.getProperty("sgtc.server");
        int scheme = url == null ? -1 : url.indexOf("://");
        // A null URL, or one without a scheme, comes back unchanged.
        if (server == null || server.isEmpty() || scheme < 0) {
            return url;
        }
        int end = scheme + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        return server + url.substring(end);
    }
}
