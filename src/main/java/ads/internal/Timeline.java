package ads.internal;

/** The structure of the media a source exposes, as last refreshed. */
public class Timeline {
}
