package executors;

/** The registry's idle executor service. */
public interface IdleExecutor {
}
