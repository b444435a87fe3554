package com.model;

/**
 * Details of the parent item of an episode. Only whether a detail arrived is used.
 */
public class EpisodeInfo {
    Detail detail;

    public Detail getDetail() {
        return this.detail;
    }

    public static class Detail {
    }
}
