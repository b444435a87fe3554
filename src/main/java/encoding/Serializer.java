/*
 * Serializes objects to bytes through per-type encoders collected by a builder. SerializerBuilder
 * gathers object and value encoders, directly or through a Configurator, and build() hands copies
 * of both maps to a new Serializer. Each writeTo call creates a fresh ObjectWriter over the given
 * stream, so calls share no writer state.
 */
package encoding;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.config.Configurator;
import com.google.firebase.encoders.config.EncoderConfig;

public class Serializer {
    private final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
    private final Map<Class<?>, ValueEncoder<?>> valueEncoders;
    private final ObjectEncoder<Object> fallbackEncoder;

    /**
     * Package-private, so instances come from builder().build().
     */
    Serializer(Map<Class<?>, ObjectEncoder<?>> objectEncoders, Map<Class<?>, ValueEncoder<?>> valueEncoders, ObjectEncoder<Object> fallbackEncoder) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    public static SerializerBuilder builder() {
        return new SerializerBuilder();
    }

    public void writeTo(final Object instance, final OutputStream stream) throws IOException {
        new ObjectWriter(stream, this.objectEncoders, this.valueEncoders, this.fallbackEncoder).write(instance);
    }

    /**
     * Output is collected in memory. An IOException during writing is swallowed, and the bytes
     * written before it are returned.
     */
    public byte[] serializeToBytes(final Object instance) {
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();

        try {
            writeTo(instance, stream);
        } catch (IOException ignored) {}

        return stream.toByteArray();
    }

    public final static class SerializerBuilder implements EncoderConfig<SerializerBuilder> {
        // Fallback that rejects any type without a registered encoder
        private final static ObjectEncoder<Object> unsupportedEncoder = (instance, context) -> {
            throw new EncodingException("Couldn't find encoder for type " + instance.getClass().getCanonicalName());
        };
        private final Map<Class<?>, ObjectEncoder<?>> objectEncoders = new HashMap<>();
        private final Map<Class<?>, ValueEncoder<?>> valueEncoders = new HashMap<>();
        /**
         * Nothing in the builder reassigns this, so every built Serializer gets the encoder that
         * throws for unregistered types.
         */
        private ObjectEncoder<Object> fallbackEncoder = unsupportedEncoder;

        public SerializerBuilder() {}

        public Serializer build() {
            // Because the maps are copied, encoders registered after build() do not reach
            // Serializers that were already built.
            return new Serializer(new HashMap<>(this.objectEncoders), new HashMap<>(this.valueEncoders), this.fallbackEncoder);
        }

        public SerializerBuilder install(final Configurator configurator) {
            configurator.configure(this);
            return this;
        }

        @Override
        public <U> SerializerBuilder registerEncoder(final Class<U> type, final ObjectEncoder<? super U> encoder) {
            this.objectEncoders.put(type, encoder);
            this.valueEncoders.remove(type);
            return this;
        }

        @Override
        public <U> SerializerBuilder registerEncoder(final Class<U> type, final ValueEncoder<? super U> encoder) {
            this.valueEncoders.put(type, encoder);
            this.objectEncoders.remove(type);
            return this;
        }
    }
}
