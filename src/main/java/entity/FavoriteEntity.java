package entity;

/**
 * How far a guest has watched an asset, in seconds. An id of 0 means the row is new and the
 * database gives it one.
 */
public class FavoriteEntity {
    private final int id;

    private final int assetId;

    private final int watchedSeconds;

    private final int totalSeconds;

    public FavoriteEntity(int id, int assetId, int watchedSeconds, int totalSeconds) {
        this.id = id;
        this.assetId = assetId;
        this.watchedSeconds = watchedSeconds;
        this.totalSeconds = totalSeconds;
    }

    public FavoriteEntity(int assetId, int watchedSeconds, int totalSeconds) {
        this(0, assetId, watchedSeconds, totalSeconds);
    }

    public int getId() {
        return id;
    }

    public int getAssetId() {
        return assetId;
    }

    public int getWatchedSeconds() {
        return watchedSeconds;
    }

    public int getTotalSeconds() {
        return totalSeconds;
    }
}
