package entity;

/**
 * An asset on a guest's watchlist. An id of 0 means the row is new and the database gives it one.
 */
public class FavoriteEntity2 {
    private final int id;

    private final int assetId;

    public FavoriteEntity2(int id, int assetId) {
        this.id = id;
        this.assetId = assetId;
    }

    public FavoriteEntity2(int assetId) {
        this(0, assetId);
    }

    public int getId() {
        return id;
    }

    public int getAssetId() {
        return assetId;
    }
}
