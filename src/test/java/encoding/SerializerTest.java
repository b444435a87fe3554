/*
 * Checks Serializer built with an ObjectEncoder registered for Box, which writes count as protobuf
 * field 1 and content as field 2. With null content it must produce the two expected bytes. With
 * content of a type that has no registered encoder it must throw EncodingException, whose message
 * names that type.
 */
package encoding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;

import org.junit.Test;

public class SerializerTest {

    private static final FieldDescriptor COUNT =
            FieldDescriptor.builder("count").withProperty(AtProtobuf.builder().tag(1).build()).build();
    private static final FieldDescriptor CONTENT =
            FieldDescriptor.builder("content").withProperty(AtProtobuf.builder().tag(2).build()).build();

    static final class Box {
        final int count;
        /**
         * Typed as Object so the test can pass a value of any class, including one with no
         * registered encoder.
         */
        final Object content;

        Box(int count, Object content) {
            this.count = count;
            this.content = content;
        }
    }

    @Test
    public void encodesRegisteredTypesAndFallsBackForOthers() {
        // Adds both fields on each call, so whether content is written depends entirely on its
        // value: null in the first call, a bare Object in the second.
        ObjectEncoder<Box> boxEncoder = (box, context) -> context.add(COUNT, box.count).add(CONTENT, box.content);
        Serializer serializer = Serializer.builder().registerEncoder(Box.class, boxEncoder).build();

        assertArrayEquals(new byte[]{0x08, 0x05}, serializer.serializeToBytes(new Box(5, null)));
        try {
            serializer.serializeToBytes(new Box(5, new Object()));
            // Reached only if serialization did not throw, which makes the test fail.
            fail();
        } catch (EncodingException expected) {
            assertEquals("Couldn't find encoder for type java.lang.Object", expected.getMessage());
        }
    }
}
