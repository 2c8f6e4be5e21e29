package ads.internal;

/** The registry's route table service. */
public class RouteTable {
}
