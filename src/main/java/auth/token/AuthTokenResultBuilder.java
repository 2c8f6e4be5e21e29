/*
 * Sets a token's expiry timestamp, chaining, then builds the AuthTokenResult.
 */
package auth.token;

public abstract class AuthTokenResultBuilder {

  public abstract AuthTokenResult build();

  public abstract AuthTokenResultBuilder setTokenExpirationTimestamp(long timestamp);
}
