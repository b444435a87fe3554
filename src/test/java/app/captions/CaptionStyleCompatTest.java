/*
 * Stores caption preferences in the secure settings and reads them back as the platform's user
 * style through CaptioningManager. It then checks that CaptionStyleCompat.fromCaptionStyle keeps a
 * color the user set and replaces an unspecified one with transparent.
 */
package app.captions;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;
import android.view.accessibility.CaptioningManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the copies need none of the app
public class CaptionStyleCompatTest {

    @Test
    public void takesTheUsersColorsAndDefaultsTheUnsetOnes() {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        // custom preset: yellow text, window color left unspecified
        Settings.Secure.putInt(resolver, "accessibility_captioning_preset", -1);
        Settings.Secure.putInt(resolver, "accessibility_captioning_foreground_color", Color.YELLOW);
        Settings.Secure.putInt(resolver, "accessibility_captioning_window_color", 0x00FFFFFF);
        CaptioningManager captioning = (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);

        // getUserStyle builds its style from the secure settings written above, so the conversion
        // sees the custom preset's yellow text and unspecified window.
        CaptionStyleCompat style = CaptionStyleCompat.fromCaptionStyle(captioning.getUserStyle());

        assertEquals(Color.YELLOW, style.foregroundColor);
        // The unspecified window value does not come through as a color; the compat style reports
        // it as fully transparent.
        assertEquals(Color.TRANSPARENT, style.windowColor);
    }
}
