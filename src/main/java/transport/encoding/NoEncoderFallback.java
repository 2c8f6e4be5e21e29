/*
 * Fallback encoder that rejects every value. encode ignores its context and always throws
 * EncodingException naming the value's canonical class name.
 */
package transport.encoding;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class NoEncoderFallback implements ObjectEncoder {
    public static final NoEncoderFallback INSTANCE = new NoEncoderFallback();

    @Override
    public final void encode(Object value, Object context) {
        ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
        // A null value throws NullPointerException at getClass instead. For anonymous classes,
        // getCanonicalName returns null, so the message ends in "null".
        throw new EncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
    }
}
