/*
 * Shows a series' episodes in a vertical list under one "All" tab followed by one tab per season.
 * newInstance supplies the series summary and the season map as arguments. setupTabs builds the
 * tabs in ascending key order, and each tab selection resets paging and asks PagedContentViewModel
 * for page 0 of either the whole series or one season. Scrolling near the end requests the next
 * page. episodesObserver and the scroll listener share pageIndex, isLoading and reachedEnd, which
 * let the observer tell a first page from a later one and stop paging once an empty page arrives.
 */
package com.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.model.Episode;
import com.model.PagedResult;
import com.model.ProgramDetails;
import com.model.SeriesSummary;
import com.rocstar.tv.es.R;
import com.view.activities.MainActivity;

import app.adapters.EpisodeAdapter;
import app.epg.holder.EntryHolder;
import app.player.support.AuthUtils;
import app.viewmodel.PagedContentViewModel;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import decoration.DividerDecoration;

public class EpisodesFragment extends BaseFragment {

    private Unbinder unbinder;

    @BindView(R.id.tab_layout_episodes)
    TabLayout tabLayout;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private SeriesSummary assetTitle;
    /**
     * Keyed by integer; the season tab at position p reads key p - 1, so tab 1 uses key 0.
     */
    private HashMap<Integer, Episode> seasonMap;

    /**
     * Zero for the first page of the current tab; the observer treats any other value as a
     * follow-up page.
     */
    private int pageIndex;
    /**
     * A tab position, not a season key: 0 means the All tab.
     */
    private int selectedSeason;

    private PagedContentViewModel viewModel;
    private EpisodeAdapter episodesAdapter;

    /**
     * Set when a next page is requested and cleared when it arrives, so a burst of scroll events
     * requests at most one page.
     */
    private boolean isLoading;
    /**
     * Set once a later page comes back empty, and reset on every tab selection.
     */
    private boolean reachedEnd;

    // Constructors

    public static EpisodesFragment newInstance(SeriesSummary assetTitle, HashMap<Integer, Episode> seasonMap) {
        EpisodesFragment fragment = new EpisodesFragment();

        Bundle args = new Bundle();
        args.putSerializable("asset_title_extra", assetTitle);
        args.putSerializable("asset_tv_season_map_extra", seasonMap);
        fragment.setArguments(args);

        return fragment;
    }

    // Methods

    private void showEpisodes(PagedResult result) {
        // Jumps back to the top because a first page replaces whatever the previous tab showed.
        episodesAdapter.setItems(result.getContent());
        recyclerView.scrollToPosition(0);
    }

    private void setupRecyclerView() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        episodesAdapter = new EpisodeAdapter(getContext());
        recyclerView.setAdapter(episodesAdapter);
        recyclerView.addItemDecoration(new DividerDecoration.Builder(getActivity()).colorRes(R.color.fragment_episodes_recycler_view_divider_color)
                .sizeRes(R.dimen.fragment_episodes_recycler_view_divider_height).build());

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!isLoading && !reachedEnd) {
                    int visibleItemCount = ((LinearLayoutManager) layoutManager).getChildCount();
                    int totalItemCount = ((LinearLayoutManager) layoutManager).getItemCount();
                    int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

                    // Requests more when the last visible item is within 5 of the end and the item
                    // count is a multiple of 10. For example, with 20 items and 8 visible from
                    // position 7, 8 + 7 + 5 = 20 >= 20, so page 1 is requested; a count of 17
                    // never triggers.
                    if ((visibleItemCount + firstVisibleItemPosition + 5 >= totalItemCount) && totalItemCount % 10 == 0) {
                        isLoading = true;

                        pageIndex++;

                        //The first tab loads the next page of the whole title
                        if (selectedSeason == 0) {
                            viewModel.loadPageForSection(assetTitle, pageIndex);

                        } else {
                            // Other tabs load the next page of their season
                            if (seasonMap.get(selectedSeason -1) != null) {
                                viewModel.loadPageForGroup(seasonMap.get(selectedSeason -1), pageIndex);
                            }
                        }
                    }
                }
            }
        });
    }

    private void setupTabs() {
        // The sorted copy only fixes the tab order; titles are still read from seasonMap.
        Map<Integer, Episode> sortedSeasonMap = new TreeMap<>(seasonMap);

        // TabLayout makes the first added tab current before the listener exists, so the final
        // select() reaches the listener as a reselection; that is why onTabReselected also loads.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.fragment_episodes_tab_layout_all_text));

        //Add tabs
        for (Integer index:sortedSeasonMap.keySet()) {
            Episode season = seasonMap.get(index);
            // The localized entry is cast to ProgramDetails and its title is shown; otherwise the
            // season's own title object supplies the text.
            if (season.getTitles() != null && season.getTitles().get(AuthUtils.getLanguage()) != null) {
                tabLayout.addTab(tabLayout.newTab().setText(((ProgramDetails) season.getTitles().get(AuthUtils.getLanguage())).getTitle()));
            } else {
                tabLayout.addTab(tabLayout.newTab().setText(season.getTitle().getTitle()));
            }
        }

        //Add tab listener
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                EpisodesFragment.this.onTabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab reloads page 0 of that same tab.
                EpisodesFragment.this.onTabSelected(tab);
            }
        });

        //Select tab
        tabLayout.getTabAt(0).select();
    }

    private void onTabSelected(TabLayout.Tab tab) {
        // All paging state is reset, so the next observer emission is handled as a fresh first
        // page.
        selectedSeason = tab.getPosition();
        pageIndex = 0;
        reachedEnd = false;
        isLoading = false;

        // The All tab is recognized by its text rather than its position; any other tab maps
        // position p to season key p - 1, and nothing loads if that key has no entry.
        if (tab.getText().equals(getString(R.string.fragment_episodes_tab_layout_all_text))) {
            viewModel.loadPageForSection(assetTitle, 0);
        } else {
            if (seasonMap.get(tab.getPosition() -1) != null) {
                viewModel.loadPageForGroup(seasonMap.get(tab.getPosition() -1), 0);
            }
        }
    }

    //Initialize listener when pages are updated
    private Observer<EntryHolder> episodesObserver = new Observer<EntryHolder>() {
        @Override
        public void onChanged(EntryHolder value) {
            // On page 0 isLoading is already false from onTabSelected, so only later pages clear
            // it here.
            if (pageIndex == 0) {
                showEpisodes(value.getEntry());
            } else {
                if (value.getEntry().getContent().size() > 0) {
                    // Later non-empty pages also go through setItems; an empty page marks the end,
                    // so the scroll listener stops requesting.
                    episodesAdapter.setItems(value.getEntry().getContent());
                } else {
                    reachedEnd = true;
                }

                isLoading = false;
            }
        }
    };

    // Lifecycle

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewModel = ViewModelProviders.of(this).get(PagedContentViewModel.class);

        viewModel.getPages().observe(this, episodesObserver);

        // viewModel and the observer must be in place before this call, because selecting the
        // first tab starts a load at once.
        setupTabs();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // setupTabs reads seasonMap, so the fragment must be created through newInstance, which
        // provides both arguments.
        if (getArguments() != null) {
            assetTitle = (SeriesSummary) getArguments().getSerializable("asset_title_extra");
            seasonMap = (HashMap<Integer, Episode>) getArguments().getSerializable("asset_tv_season_map_extra");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_episodes, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Runs before onActivityCreated, so the adapter exists when the first page arrives.
        setupRecyclerView();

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

        ((MainActivity)getActivity()).onFragmentChanged("EpisodesFragment");
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

}
