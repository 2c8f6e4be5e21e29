/*
 * Typed setting lookups by key, each given a default; DataResponse.getValue picks the method from
 * its status.
 */
package ads.internal;

public interface SettingsReader {

    Boolean getBoolean(String key, boolean defaultValue);

    Double getDouble(String key, double defaultValue);

    Long getLong(String key, long defaultValue);

    String getString(String key, String defaultValue);
}
