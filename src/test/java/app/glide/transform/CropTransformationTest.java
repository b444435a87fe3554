/*
 * Builds a tall two-color bitmap and crops it to a square with CropTransformation, checking that
 * the crop type picks the edge the square is taken from.
 */
package app.glide.transform;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.resource.SimpleResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode backs bitmaps with real pixel memory, so setPixel and getPixel read back
 * what was written.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the copies need none of the app
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTransformationTest {

    /**
     * Asks for a 10x10 result both in the constructor and as the target size, then returns the
     * transformed bitmap.
     */
    private static Bitmap crop(Bitmap source, CropTransformation.CropType cropType) {
        Context context = RuntimeEnvironment.getApplication();
        return new CropTransformation(10, 10, cropType).transform(context, new SimpleResource<>(source), 10, 10).get();
    }

    @Test
    public void cropsToTheAskedSizeFromTheAskedEdge() {
        // 10x20: the upper half red, the lower half blue
        Bitmap source = Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 20; y++) {
            for (int x = 0; x < 10; x++) {
                source.setPixel(x, y, y < 10 ? Color.RED : Color.BLUE);
            }
        }

        Bitmap top = crop(source, CropTransformation.CropType.TOP);
        assertEquals(10, top.getWidth());
        assertEquals(10, top.getHeight());
        // The source is 10 wide and 20 tall, so TOP keeps rows 0 to 9, all red, and BOTTOM keeps
        // rows 10 to 19, so its center pixel is blue.
        assertEquals(Color.RED, top.getPixel(5, 5));
        assertEquals(Color.BLUE, crop(source, CropTransformation.CropType.BOTTOM).getPixel(5, 5));
    }
}
