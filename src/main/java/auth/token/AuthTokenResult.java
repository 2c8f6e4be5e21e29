package auth.token;

/** The result of an auth token request: the token, its expiry and how the request was answered. */
public abstract class AuthTokenResult {

  public enum ResponseCode { OK, BAD_CONFIG, AUTH_ERROR }

  public abstract String getToken();

  public abstract long getTokenExpirationTimestamp();

  public abstract ResponseCode getResponseCode();
}
