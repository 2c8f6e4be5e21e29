package platform;

/** The event flush task for API 26 and 27. */
public class EventFlushTaskApi26 extends EventFlushTaskApi24 {
}
