package com.pridatra.catchtoy;

/**
 * The game server's socket addresses, from the ws_urls setting; WSManager cycles through them.
 */
public class ServerUrls {
    public static final String[] urls = AppContext.getContext().getResources().getStringArray(R.array.ws_urls);
}
