package ads.internal;

/** The configuration an ad was created with; its presence is all ClearcutEventListener reads. */
public class AdConfiguration {
}
