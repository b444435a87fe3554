/*
 * Shows a fixed FAQ list: four InfoItem rows built from string resources, drawn by FaqAdapter in a
 * vertical RecyclerView with dividers. The list is built once each time onCreateView creates the
 * view, and the bound view is released in onDestroyView.
 */
package com.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.model.InfoItem;
import com.rocstar.tv.es.R;
import com.view.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

import decoration.DividerDecoration;

import app.adapters.FaqAdapter;

public class FaqFragment extends BaseFragment {

    // Views
    @BindView(R.id.recycler_view)
    RecyclerView faqRecyclerView;
    private Unbinder unbinder;

    // Methods
    private void setupFaqList() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        faqRecyclerView.setHasFixedSize(true);
        faqRecyclerView.setLayoutManager(layoutManager);

        List<InfoItem> items = new ArrayList<>();
        // Every row shares the terms-and-conditions subtitle string; only the titles differ.
        String subtitle = getString(R.string.fragment_terms_and_conditions_subtitle_text);
        items.add(new InfoItem(getString(R.string.fragment_faq_first_title), subtitle));
        items.add(new InfoItem(getString(R.string.fragment_faq_second_title), subtitle));
        items.add(new InfoItem(getString(R.string.fragment_faq_third_title), subtitle));
        items.add(new InfoItem(getString(R.string.fragment_faq_fourth_title), subtitle));
        faqRecyclerView.setAdapter(new FaqAdapter(items));

        // Colour, thickness and side margin of the dividers all come from resources; one
        // decoration is added per created view.
        faqRecyclerView.addItemDecoration(new DividerDecoration.Builder(getActivity()).colorRes(R.color.fragment_faq_recycler_view_divider)
                .sizeRes(R.dimen.fragment_faq_recycler_view_divider_height)
                .marginRes(R.dimen.fragment_faq_recycler_view_divider_margin).build());
        // Nested scrolling is turned off, so the list does not take part in a parent's nested
        // scroll.
        faqRecyclerView.setNestedScrollingEnabled(false);
    }

    // Lifecycle
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faq, container, false);
        unbinder = ButterKnife.bind(this, view);
        setupFaqList();

        applyWindowInsets(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity)getActivity()).onFragmentChanged("FaqFragment");
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }
}
