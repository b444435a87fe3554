/*
 * For base 4 and depth 10, unfocused calls give 4 (applyOffset) and 6 (applyScaledOffset), and
 * focus adds about 2.93 to each.
 */
package graphics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FocusScalerTest {

    @Test
    public void focusAddsTheCornerPartOfTheDepth() {
        assertEquals(4f, FocusScaler.applyOffset(4f, 10f, false), 0f);
        assertEquals(6.93f, FocusScaler.applyOffset(4f, 10f, true), 0.01f);
        assertEquals(6f, FocusScaler.applyScaledOffset(4f, 10f, false), 0f);
        assertEquals(8.93f, FocusScaler.applyScaledOffset(4f, 10f, true), 0.01f);
    }
}
