/*
 * Maps a catalog type to two filter values: an asset filter and a comma-separated content-type
 * string that is null when no type restriction is given. The constructor fills both public fields
 * through the resolve methods, which write the fields as a side effect; it discards their return
 * values.
 */
package com.model;

public class ContentFilter {

    public enum CatalogType {
        EPG_EVENTS, CHANNELS, MOVIES, TV_SERIES
    }

    /**
     * null for CHANNELS and TV_SERIES, "MOVIE,CLIP,LIVE" for MOVIES, "EPG_EVENT" for EPG_EVENTS.
     */
    public String contentTypes;

    public Metadata.AssetFilter assetType;

    public ContentFilter(CatalogType catalogType) {
        resolveAssetType(catalogType);
        resolveContentTypes(catalogType);
    }


    /**
     * Writes the field and returns it. A null catalogType throws NullPointerException at the
     * switch, but the constructor hits the same failure first in resolveAssetType.
     */
    private String resolveContentTypes(CatalogType catalogType) {
        switch (catalogType) {
            case CHANNELS:
                contentTypes = null;
                break;
            case MOVIES:
                contentTypes = "MOVIE,CLIP,LIVE";
                break;
            case TV_SERIES:
                contentTypes = null;
                break;
            case EPG_EVENTS:
                contentTypes = "EPG_EVENT";
                break;
        }

        return contentTypes;
    }

    /**
     * Public and writes the field, so a later call changes this filter. Only TV_SERIES maps to
     * TV_SERIES.
     */
    public Metadata.AssetFilter resolveAssetType(CatalogType catalogType) {
        switch (catalogType) {
            case CHANNELS:
                assetType = Metadata.AssetFilter.VOD_ASSET;
                break;

            case MOVIES:
                assetType = Metadata.AssetFilter.VOD_ASSET;
                break;

            case TV_SERIES:
                assetType = Metadata.AssetFilter.TV_SERIES;
                break;

            case EPG_EVENTS:
                assetType = Metadata.AssetFilter.VOD_ASSET;
                break;
		default:
			assetType = null;
        }

        return assetType;
    }

}
