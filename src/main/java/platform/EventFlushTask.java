package platform;

/** The event flush task for API levels below 24; the registry keeps it as its DataStore. */
public class EventFlushTask implements DataStore {
}
