/*
 * Interpolates between two matrices one element at a time, so an animator can tween a Matrix
 * value.
 */
package app.animation;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

public class MatrixEvaluator implements TypeEvaluator<Matrix> {
    private final Matrix tempMatrix = new Matrix();
    private final float[] startValues = new float[9];
    private final float[] endValues = new float[9];

    @Override
    public Matrix evaluate(float fraction, Matrix startValue, Matrix endValue) {
        startValue.getValues(startValues);
        endValue.getValues(endValues);

        for (int i = 0; i < 9; ++i) {
            float diff = endValues[i] - startValues[i];
            endValues[i] = startValues[i] + (diff * fraction);
        }

        // Every call returns the same tempMatrix, so a caller that keeps the result must copy it
        // before the next evaluate.
        tempMatrix.setValues(endValues);
        return tempMatrix;
    }
}
