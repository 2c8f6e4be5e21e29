package platform;

/** The event flush task for API 24 and 25. */
public class EventFlushTaskApi24 extends EventFlushTask {
}
