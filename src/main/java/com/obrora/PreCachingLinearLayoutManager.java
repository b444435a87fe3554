package com.obrora;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PreCachingLinearLayoutManager extends LinearLayoutManager {

    private int extraSpace;

    // Falls back to 600 pixels of extra layout space when none is set.
    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // Zero or negative values count as unset, so they also get the 600 pixel fallback.
        return extraSpace > 0 ? extraSpace : 600;
    }

    /**
     * Protected, so only subclasses can create this manager.
     */
    protected PreCachingLinearLayoutManager() {
        super(null);
    }
}
