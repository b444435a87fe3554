/*
 * Builds one ProtobufEncoder in the constructor from every object encoder, every value encoder and
 * the fallback. Each write reuses that encoder for the stream given at construction.
 */
package encoding;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.proto.ProtobufEncoder;

/**
 * Writes one object to a stream as protobuf, through the library's encoder built from the given
 * encoders and fallback.
 */
final class ObjectWriter {
    private final OutputStream stream;
    private final ProtobufEncoder encoder;

    @SuppressWarnings({"unchecked", "rawtypes"})
    ObjectWriter(OutputStream stream, Map<Class<?>, ObjectEncoder<?>> objectEncoders,
                 Map<Class<?>, ValueEncoder<?>> valueEncoders, ObjectEncoder<Object> fallbackEncoder) {
        ProtobufEncoder.Builder builder = ProtobufEncoder.builder();
        for (Map.Entry<Class<?>, ObjectEncoder<?>> entry : objectEncoders.entrySet()) {
            // The raw casts let registerEncoder take each map entry. They rely on each class being
            // paired with an encoder for that same class.
            builder.registerEncoder((Class) entry.getKey(), (ObjectEncoder) entry.getValue());
        }
        for (Map.Entry<Class<?>, ValueEncoder<?>> entry : valueEncoders.entrySet()) {
            builder.registerEncoder((Class) entry.getKey(), (ValueEncoder) entry.getValue());
        }
        // A class with no registered encoder of either kind is handed to the fallback encoder.
        this.encoder = builder.registerFallbackEncoder(fallbackEncoder).build();
        this.stream = stream;
    }

    void write(Object instance) throws IOException {
        // Each call encodes one more object into the same stream.
        encoder.encode(instance, stream);
    }
}
