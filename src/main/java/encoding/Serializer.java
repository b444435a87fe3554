package encoding;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class Serializer {
    private final Map<Class<?>, y6.d_2<?>> objectEncoders;
    private final Map<Class<?>, y6.f_2<?>> valueEncoders;
    private final y6.d_2<Object> fallbackEncoder;

    Serializer(Map<Class<?>, y6.d_2<?>> objectEncoders, Map<Class<?>, y6.f_2<?>> valueEncoders, y6.d_2<Object> fallbackEncoder) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    public static SerializerBuilder builder() {
        return new SerializerBuilder();
    }

    public void writeTo(final Object instance, final OutputStream stream) throws IOException {
        // A new ObjectWriter is made for each call, so nothing from one write carries into the
        // next.
        new ObjectWriter(stream, this.objectEncoders, this.valueEncoders, this.fallbackEncoder).write(instance);
    }

    public byte[] serializeToBytes(final Object instance) {
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();

        try {
            // On an IOException the bytes written before it are still returned, so the result may
            // be partial or empty.
            writeTo(instance, stream);
        } catch (IOException ignored) {}

        return stream.toByteArray();
    }

    public final static class SerializerBuilder implements z6.b_2<SerializerBuilder> {
        // Fallback that rejects any type without a registered encoder
        private final static y6.d_2<Object> unsupportedEncoder = (instance, context) -> {
            throw new y6.b_2("Couldn't find encoder for type " + instance.getClass().getCanonicalName());
        };
        private final Map<Class<?>, y6.d_2<?>> objectEncoders = new HashMap<>();
        private final Map<Class<?>, y6.f_2<?>> valueEncoders = new HashMap<>();
        private y6.d_2<Object> fallbackEncoder = unsupportedEncoder;

        public SerializerBuilder() {}

        public Serializer build() {
            // Copies the maps, so registrations made on the builder after build() do not reach
            // this Serializer; the fallback encoder is shared.
            return new Serializer(new HashMap<>(this.objectEncoders), new HashMap<>(this.valueEncoders), this.fallbackEncoder);
        }

        public SerializerBuilder install(final z6.a_2 configurator) {
            configurator.a(this);
            return this;
        }

        @Override
        public <U> SerializerBuilder a(final Class<U> type, final y6.d_2<? super U> encoder) {
            this.objectEncoders.put(type, encoder);
            // Registering an object encoder for a type drops any value encoder for that type, so
            // this call never leaves the type in both maps.
            this.valueEncoders.remove(type);
            return this;
        }
    }
}
