/*
 * Binds the SearchFragment view fields that ButterKnife.bind locates by this class name. The
 * constructor finds each required view by id in the inflated root, casts it where a type is given,
 * and assigns it to the fragment. unbind nulls every field and drops the target, so it can run
 * only once.
 */
package com.view.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.leanback.widget.VerticalGridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rocstar.tv.es.R;
import com.obrora.CorrectedForcusWrapper;
import com.obrora.KeyEditWrapper;
import com.obrora.Keyboard;

public class SearchFragment_ViewBinding implements Unbinder {
    private SearchFragment target;

    public SearchFragment_ViewBinding(SearchFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException, naming the field, when the id is
        // absent or the view has another type.
        target.keyboard = Utils.findRequiredViewAsType(source, R.id.kb, "field 'keyboard'", Keyboard.class);
        target.searchBarWraopper = Utils.findRequiredViewAsType(source, R.id.search_bar_wrapper, "field 'searchBarWraopper'", KeyEditWrapper.class);
        target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", EditText.class);
        target.suggestions = Utils.findRequiredViewAsType(source, R.id.suggestions, "field 'suggestions'", VerticalGridView.class);
        target.suggestionsWrapper = Utils.findRequiredViewAsType(source, R.id.suggestions_wrapper, "field 'suggestionsWrapper'", CorrectedForcusWrapper.class);
        target.resultsGrid = Utils.findRequiredViewAsType(source, R.id.resultsGrid, "field 'resultsGrid'", VerticalGridView.class);
        target.resultsGridWrapper = Utils.findRequiredViewAsType(source, R.id.resultsGrid_wrapper, "field 'resultsGridWrapper'", CorrectedForcusWrapper.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        // The overlay is declared as a plain View, so it is found without a type check.
        target.dimmedOverlay = Utils.findRequiredView(source, R.id.dimmed_overlay, "field 'dimmedOverlay'");
    }

    @Override
    public void unbind() {
        SearchFragment target = this.target;
        // A second unbind, after the target was cleared, fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.keyboard = null;
        target.searchBarWraopper = null;
        target.searchBar = null;
        target.suggestions = null;
        target.suggestionsWrapper = null;
        target.resultsGrid = null;
        target.resultsGridWrapper = null;
        target.progressBar = null;
        target.dimmedOverlay = null;
    }
}
