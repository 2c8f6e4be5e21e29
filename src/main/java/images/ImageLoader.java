package images;

/** The registry's image loader service. */
public class ImageLoader {
}
