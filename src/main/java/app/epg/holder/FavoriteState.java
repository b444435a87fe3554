package app.epg.holder;

/**
 * Watchlist state of the current asset. changed is true only when the state comes from an add or
 * remove request, so the screen shows its message only then.
 */
public class FavoriteState {

    private final boolean favorite;
    private final boolean changed;

    public FavoriteState(boolean favorite, boolean changed) {
        this.favorite = favorite;
        this.changed = changed;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isChanged() {
        return changed;
    }
}
