/*
 * Shows a title and an HTML description on a full-screen page, taken from the first item that
 * GenreViewModel delivers through its genres LiveData. The view model is created and loading is
 * started in onActivityCreated, after onCreateView has bound the views the observer writes to.
 */
package com.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.model.ContentDescription;
import com.rocstar.tv.es.R;

import java.util.ArrayList;
import java.util.List;

import app.viewmodel.GenreViewModel;

import app.epg.holder.ItemListHolder;

public class TermsAndConditionsFragment extends BaseFragment {

    @BindView(R.id.terms_description)
    WebView termsDescription;

    @BindView(R.id.terms_title)
    TextView termsTitle;

    private GenreViewModel termsViewModel;

    private List<ContentDescription> terms = new ArrayList<>();

    private Unbinder unbinder;

    public TermsAndConditionsFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to this fragment through ViewModelProviders.of(this).
        this.termsViewModel = ViewModelProviders.of(this).get(GenreViewModel.class);
        // Observed with the fragment as lifecycle owner. termsObserver is a field initializer, so
        // it already exists although it is declared further down.
        this.termsViewModel.getGenresLiveData().observe(this, this.termsObserver);
        this.termsViewModel.loadGenres();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terms_and_conditions, container, false);
        this.unbinder = ButterKnife.bind(this, view);
        this.applyWindowInsets(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private Observer<ItemListHolder> termsObserver = new Observer<ItemListHolder>() {
        @Override
        public void onChanged(ItemListHolder itemListHolder) {
            // Results accumulate in terms, and only index 0 is shown. Later deliveries therefore
            // do not change the display. While terms is empty, nothing is shown.
            terms.addAll(itemListHolder.getItems());
            if (terms.isEmpty()) {
                return;
            }

            termsTitle.setText(terms.get(0).getTitle());
            // The first item's description is wrapped in an HTML shell and passed to the WebView
            // as UTF-8 text.
            String text = "<html><body>"
                    + terms.get(0).getDescription()
                    + "</html>";
            termsDescription.loadData(text, "text/html; charset=utf-8", "utf-8");
        }
    };

    @Override
    public boolean isFullScreen() {
        // Reports full screen, unlike the BaseFragment default of false.
        return true;
    }
}
