/*
 * Builds a FrameLayout with two child views and checks CHILDREN_ALPHA in both directions. Reading
 * the group gives 1 before any change. Setting 0.25 puts that alpha on each child, and reading the
 * group again returns 0.25. Robolectric supplies real Android views on the local JVM.
 */
package app.animation;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the copies need none of the app
public class ChildrenAlphaPropertyTest {

    @Test
    public void setsEveryChildsAlphaAndReadsItBack() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout group = new FrameLayout(context);
        View first = new View(context);
        View second = new View(context);
        group.addView(first);
        group.addView(second);
        // New views start with alpha 1, so 1 is the value expected before any set.
        assertEquals(1f, ChildrenAlphaProperty.CHILDREN_ALPHA.get(group), 0f);

        ChildrenAlphaProperty.CHILDREN_ALPHA.set(group, 0.25f);

        assertEquals(0.25f, first.getAlpha(), 0f);
        assertEquals(0.25f, second.getAlpha(), 0f);
        assertEquals(0.25f, ChildrenAlphaProperty.CHILDREN_ALPHA.get(group), 0f);
    }
}
