/*
 * Exposes an animatable "children alpha" on a ViewGroup. Setting it pushes the alpha onto every
 * current child and records it in a view tag, and reading it returns that tag so an animator can
 * resume from the last value set.
 */
package app.animation;

import android.util.Property;
import android.view.ViewGroup;

public class ChildrenAlphaProperty extends Property<ViewGroup, Float> {
    public static final Property<ViewGroup, Float> CHILDREN_ALPHA;

    static {
        CHILDREN_ALPHA = new ChildrenAlphaProperty("childrenAlpha");
    }

    private ChildrenAlphaProperty(String str) {
        super(Float.class, str);
    }

    public Float get(ViewGroup view) {
        // A group that was never set through this property has no tag, so it reports fully opaque
        // 1.0.
        Float valueOf = (Float) view.getTag(com.google.android.material.R.id.mtrl_internal_children_alpha_tag);
        if(valueOf != null) {
            return valueOf;
        }
        return Float.valueOf(1.0f);
    }

    public void set(ViewGroup view, Float value) {
        float alpha = value;
        view.setTag(com.google.android.material.R.id.mtrl_internal_children_alpha_tag, Float.valueOf(alpha));
        int childCount = view.getChildCount();
        for(int i = 0; i < childCount; i++) {
            view.getChildAt(i).setAlpha(alpha);
        }
    }
}
