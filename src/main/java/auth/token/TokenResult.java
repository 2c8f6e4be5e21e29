/*
 * Immutable holder for an auth token, its expiration timestamp and a response code, built through
 * the nested builder. The builder's build requires only the timestamp; token and response code may
 * be null. equals compares through the AuthTokenResult getters, so it matches any implementation
 * with the same three values, and hashCode mixes the same three values.
 */
package auth.token;

public final class TokenResult extends AuthTokenResult {

  public final String token;
  public final long tokenExpirationTimestamp;
  public final AuthTokenResult.ResponseCode responseCode;

  private TokenResult(String token, long tokenExpirationTimestamp, AuthTokenResult.ResponseCode responseCode) {
    this.token = token;
    this.tokenExpirationTimestamp = tokenExpirationTimestamp;
    this.responseCode = responseCode;
  }

  @Override
  public String getToken() {
    return token;
  }

  @Override
  public long getTokenExpirationTimestamp() {
    return tokenExpirationTimestamp;
  }

  @Override
  public AuthTokenResult.ResponseCode getResponseCode() {
    return responseCode;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any AuthTokenResult subtype, not only TokenResult, and compares null-safely through
    // the getters.
    if (o instanceof AuthTokenResult) {
      AuthTokenResult that = (AuthTokenResult) o;
      if ((token == null ? that.getToken() == null : token.equals(that.getToken()))
          && tokenExpirationTimestamp == that.getTokenExpirationTimestamp()) {
        if (responseCode == null ? that.getResponseCode() == null : responseCode.equals(that.getResponseCode())) {
          return true;
        }
      }
      return false;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The long is folded into an int by xoring its halves: 2^32+1 gives 0x100000000 ^ 1 =
    // 0x100000000, which casts to 0.
    int h = ((token == null ? 0 : token.hashCode()) ^ 1000003) * 1000003;
    return (h ^ (int) (tokenExpirationTimestamp ^ tokenExpirationTimestamp >>> 32)) * 1000003
        ^ (responseCode != null ? responseCode.hashCode() : 0);
  }

  @Override
  public String toString() {
    return "TokenResult{token=" + token + ", tokenExpirationTimestamp=" + tokenExpirationTimestamp
        + ", responseCode=" + responseCode + "}";
  }

  /**
   * Builder for {@link AuthTokenResult}s.
   */
  public static final class TokenResultBuilder extends AuthTokenResultBuilder {
    public String token;
    /**
     * Boxed so that null means "never set"; build checks this.
     */
    public Long tokenExpirationTimestamp;
    public AuthTokenResult.ResponseCode responseCode;

    @Override
    public AuthTokenResult build() {
      String missing;
      // Only the timestamp is required; if it is missing, the message reads "Missing required
      // properties: tokenExpirationTimestamp".
      if (tokenExpirationTimestamp == null) {
        missing = " tokenExpirationTimestamp";
      } else {
        missing = "";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new TokenResult(token, tokenExpirationTimestamp, responseCode);
    }

    @Override
    public AuthTokenResultBuilder setTokenExpirationTimestamp(long timestamp) {
      tokenExpirationTimestamp = timestamp;
      return this;
    }
  }
}
