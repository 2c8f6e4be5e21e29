package ads.internal;

/** An ad request as the listeners see it; RequestEventModifier records it in the log event. */
public class AdRequest {
}
