package tasks;

/** A task scope service of the given kind. */
public class TaskScope {
    public final int kind;

    public TaskScope(int kind) {
        this.kind = kind;
    }
}
