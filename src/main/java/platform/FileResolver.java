package platform;

/** The registry's file resolver service. */
public class FileResolver {
}
