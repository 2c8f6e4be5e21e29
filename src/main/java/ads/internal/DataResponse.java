/*
 * A single class with two forms, chosen by the constructor. In a setting, status encodes the
 * value's type and value holds the default. In a response, status is the code, key a resource id
 * and value the data. getValue looks a setting up through the reader held in
 * SettingsHolder.current.
 */
package ads.internal;

/**
 * kind 0: a typed setting with its default value; kind 1: a response with a status code.
 */
public class DataResponse<T> {

    public String key;
    public T value;
    public int status;
    public final int kind;

    public DataResponse(String key, Object value, int status) {
        this.kind = 0;
        this.key = key;
        this.value = (T) value;
        this.status = status;
    }

    public static DataResponse<Boolean> newBoolean(String key, boolean value) {
        return new DataResponse<>(key, value, 1);
    }

    public static DataResponse<Long> newLong(String key, long value) {
        return new DataResponse<>(key, value, 2);
    }

    public static DataResponse<String> newString(String key, String value) {
        return new DataResponse<>(key, value, 4);
    }

    /**
     * The int first argument selects the (int, String, Object) constructor, so this builds a kind
     * 1 response with no resource id and no data.
     */
    public static DataResponse newCode(int code) {
        return new DataResponse(code, null, null);
    }

    public boolean isSuccess() {
        // Status 0 counts as success along with any 2xx code; for example 204 and 0 succeed, while
        // 199 and 300 do not.
        return status >= 200 && status < 300 || status == 0;
    }

    public T getValue() {
        Object value;
        SettingsReader reader = SettingsHolder.current.get();
        // With no reader installed, the stored default is returned unchanged.
        if (reader == null) {
            return this.value;
        }
        // status selects the value type: 1 boolean, 2 long, 3 double, otherwise string
        int i = this.status - 1;
        if (i == 0) {
            value = reader.getBoolean(this.key, (Boolean) this.value);
        } else if (i == 1) {
            value = reader.getLong(this.key, (Long) this.value);
        } else if (i != 2) {
            value = reader.getString(this.key, (String) this.value);
        } else {
            value = reader.getDouble(this.key, (Double) this.value);
        }
        return (T) value;
    }

    public DataResponse(int code, String resourceId, Object data) {
        this.kind = 1;
        this.key = null;
        this.value = null;
        this.status = code;
        this.key = resourceId;
        this.value = (T) data;
    }

    @Override
    public String toString() {
        // Only kind 1 has its own text. A successful status prints just the data; any other status
        // also prints the code and resource id, for example "DataResponse [404: id], data: null".
        switch (kind) {
            case 1:
                if (isSuccess()) {
                    return "DataResponse [SUCCESS], data: " + this.value;
                }
                return "DataResponse [" + this.status + ": " + this.key + "], data: " + this.value;
            default:
                return super.toString();
        }
    }
}
