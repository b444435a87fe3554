/*
 * Checks that MatrixEvaluator blends a start and an end matrix entry by entry at the given
 * fraction, here halfway from the identity to a scaled and translated matrix.
 */
package app.animation;

import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the copies need none of the app
public class MatrixEvaluatorTest {

    @Test
    public void blendsEveryEntryByTheFraction() {
        Matrix start = new Matrix();
        Matrix end = new Matrix();
        end.setScale(3f, 5f);
        end.postTranslate(10f, 20f);

        float[] values = new float[9];
        new MatrixEvaluator().evaluate(0.5f, start, end).getValues(values);

        // At 0.5 each entry lies midway: scale 1 to 3 gives 2, 1 to 5 gives 3, translation 0 to 10
        // gives 5 and 0 to 20 gives 10.
        assertEquals(2f, values[Matrix.MSCALE_X], 0.0001f);
        assertEquals(3f, values[Matrix.MSCALE_Y], 0.0001f);
        assertEquals(5f, values[Matrix.MTRANS_X], 0.0001f);
        assertEquals(10f, values[Matrix.MTRANS_Y], 0.0001f);
    }
}
