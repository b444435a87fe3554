/*
 * Checks AnimUtils' helpers at sample points. It expects lerpInt to give 3 for a quarter of 0 to
 * 10 (2.5), and the interpolator to map 0 and 1 to themselves.
 */
package app.animation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AnimUtilsTest {

    @Test
    public void lerpsAndInterpolatesFromZeroToOne() {
        assertEquals(3, AnimUtils.lerpInt(0, 10, 0.25f));
        assertEquals(15f, AnimUtils.lerp(10f, 20f, 0.5f), 0f);
        assertEquals(0f, AnimUtils.fastOutSlowInInterpolator.getInterpolation(0f), 0.001f);
        assertEquals(1f, AnimUtils.fastOutSlowInInterpolator.getInterpolation(1f), 0.001f);
    }
}
