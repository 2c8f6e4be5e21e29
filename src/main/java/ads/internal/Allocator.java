package ads.internal;

/** Hands out the buffers a prepared media source loads into. */
public interface Allocator {
}
