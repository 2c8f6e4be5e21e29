package executors;

/** The shared idle executor the registry keeps. */
public final class IdleExecutorFactory implements IdleExecutor {
    public static final IdleExecutorFactory DEFAULT = new IdleExecutorFactory();
}
