/*
 * Checks that TrackLabelFormatter names an audio track by its language and channel layout, under a
 * US English locale so the expected words are English.
 */
package app.captions;

import static org.junit.Assert.assertEquals;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.MimeTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "en-rUS")
public class TrackLabelFormatterTest {

    @Test
    public void namesAnAudioTrackFromItsLanguageAndChannels() {
        Format format = new Format.Builder()
                .setSampleMimeType(MimeTypes.AUDIO_AAC)
                .setLanguage("de")
                .setChannelCount(2)
                .build();

        // With language de and two channels, the label joins German and Stereo with a comma and a
        // space.
        String label = new TrackLabelFormatter(RuntimeEnvironment.getApplication().getResources()).getLabel(format);

        assertEquals("German, Stereo", label);
    }
}
