package transport.encoding;

import encoders.DataEncoder;
import encoders.EncodingException;
import encoders.ObjectEncoderContext;

/**
 * Fallback encoder: encode always throws, naming the value's class. A null value fails in
 * getClass() instead.
 */
public final class NoEncoderFallback implements DataEncoder {
    public static final NoEncoderFallback INSTANCE = new NoEncoderFallback();

    @Override
    public final void encode(Object value, Object context) {
        ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
        EncoderConfig.DefaultEncoder defaultEncoder = EncoderConfig.DEFAULT;
        throw new EncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
    }
}
