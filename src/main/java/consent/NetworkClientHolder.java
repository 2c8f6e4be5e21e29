package consent;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;

/** Separate holder for the actual instance of the network client. */
public class NetworkClientHolder {

    /** The client all requests are routed through. */
    public final OkHttpClient client;

    /** Holder instance for static calls */
    public static volatile NetworkClientHolder instance;

    public NetworkClientHolder() {
        // Every construction replaces the static instance, so the most recently created holder is
        // the one reached statically.
        instance = this;

        CookieManager cookieManager = new CookieManager();
        // Cookies from any host are accepted and kept for all requests through this client.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        clientBuilder.cookieJar(new JavaNetCookieJar(cookieManager));
        // Two of the timeouts are 10 s and the third below is 30 s.
        clientBuilder.connectTimeout(10L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(10L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(30L, TimeUnit.SECONDS);
        client = clientBuilder.build();
    }
}
