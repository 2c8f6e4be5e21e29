package platform;

/** The registry's data store service; an EventFlushTask variant fills it. */
public interface DataStore {
}
