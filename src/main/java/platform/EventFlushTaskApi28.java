package platform;

/** The event flush task for API 28 and later. */
public class EventFlushTaskApi28 extends EventFlushTaskApi26 {
}
