package platform;

/** The registry's navigation service. */
public class Navigator {
}
