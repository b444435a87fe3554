package app.resources;

/**
 * Literal value, so it does not follow regenerated resource ids.
 */
public final class ResourceIds {
    // Raw resource id
    public static final int resId = 2131230838;
}
