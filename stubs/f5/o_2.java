package f5;

/** Stand-in for the consent SDK's form data (not served): a the base URL, b the page. */
public final class o_2 {
    public final String a;
    public final String b;

    public o_2(String baseUrl, String html) {
        a = baseUrl;
        b = html;
    }
}
