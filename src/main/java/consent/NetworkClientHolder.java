package consent;

import hc.t_2;
import hc.v_2;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/** Separate holder for the actual instance of the network client. */
public class NetworkClientHolder {

    /** The client all requests are routed through. */
    public final v_2 client;

    /** Holder instance for static calls */
    public static volatile NetworkClientHolder instance;

    public NetworkClientHolder() {
        new HashMap<>();
        // Every construction replaces the static instance, so the most recently created holder is
        // the one reached statically.
        instance = this;

        CookieManager cookieManager = new CookieManager();
        // Cookies from any host are accepted and kept for all requests through this client.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        v_2.b_2 clientBuilder = new v_2.b_2();

        clientBuilder.h = new t_2(cookieManager);
        // Two of the timeouts are 10 s and the third below is 30 s.
        clientBuilder.s = ic.b_2.d("timeout", 10L, TimeUnit.SECONDS);
        clientBuilder.u = ic.b_2.d("timeout", 10L, TimeUnit.SECONDS);
        clientBuilder.t = ic.b_2.d("timeout", 30L, TimeUnit.SECONDS);
        client = new v_2(clientBuilder);
    }
}
