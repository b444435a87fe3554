/*
 * Runs a TV search screen in which an on-screen keyboard types into a search bar and every text
 * change starts a query through SearchViewModel. The view model's LiveData feeds three observers.
 * Suggestions become at most five single-string rows. Result groups become a category menu row at
 * adapter index 0, with channel cards at index 1. Loading signals are counted until a no-results
 * row replaces everything. Picking a menu category refills index 1, and clicking a card opens the
 * asset or a grid. Adapters are built in onCreate, wired to the grids in onCreateView, and
 * observed in onViewCreated, so performSearch needs viewModel, which is set only there.
 */
package com.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.CursorObjectAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.model.BrowseRow;
import com.model.CarouselSection;
import com.model.ContentAsset;
import com.model.epg.EpgProgram;
import com.rocstar.tv.es.R;
import com.view.activities.MainActivity;
import com.obrora.CorrectedForcusWrapper;
import com.obrora.KeyEditWrapper;
import com.obrora.Keyboard;
import com.obrora.RowItem;

import app.dashboard.CarouselGridFragment;
import app.epg.holder.ProgramGroup;
import app.settings.MovieCardPresenter;
import app.settings.PaddedRowPresenter;
import app.settings.SearchMenuPresenter;
import app.settings.StringPresenter;
import app.viewmodel.SearchViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class SearchFragment extends BaseFragment {
    public static String searchQuery;

    private ResultClickListener resultClickListener;
    private SuggestionClickListener suggestionClickListener;
    private CategorySelectedListener categoryListener;
    private Unbinder unbinder;
    private SearchViewModel viewModel;

    /**
     * Maps each result group's name (or "" when the group is null) to its program list. It is
     * cleared on every results update, and the CHANNELS lookup and the category listener read it.
     */
    private Map<String, List<ContentAsset>> resultsByCategory;

    @BindView(R.id.kb)
    Keyboard keyboard;

    @BindView(R.id.search_bar_wrapper)
    KeyEditWrapper searchBarWraopper;

    @BindView(R.id.search_bar)
    EditText searchBar;

    @BindView(R.id.suggestions)
    VerticalGridView suggestions;

    @BindView(R.id.suggestions_wrapper)
    CorrectedForcusWrapper suggestionsWrapper;

    @BindView(R.id.resultsGrid)
    VerticalGridView resultsGrid;

    @BindView(R.id.resultsGrid_wrapper)
    CorrectedForcusWrapper resultsGridWrapper;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.dimmed_overlay)
    View dimmedOverlay;

    /**
     * Holds one RowItem per suggestion, each wrapping a one-string adapter.
     */
    private ArrayObjectAdapter suggestionsAdapter;
    private int resultOffset;
    private static String  searchTag = "SearchTVFragment";

    /**
     * Index 0 holds the category menu row; index 1 holds the selected category's cards or a
     * header-only no-results row.
     */
    private ArrayObjectAdapter resultsAdapter;
    /**
     * Cast to MainActivity when a regular result is clicked, so the host activity must be a
     * MainActivity.
     */
    private Context attachedContext;
    private static String SEARCH_TYPE_KEY = "search_type";
    private String searchType = "";
    /**
     * The list last shown at index 1; it is the list the see-more click copies into the grid.
     */
    private List<ContentAsset> currentResults;
    private RowItem currentRow;
    /**
     * Used as the presenter of the header-only no-results rows.
     */
    private final CursorObjectAdapter cardPresenter = new CursorObjectAdapter(new MovieCardPresenter(getContext()));

    private int currentPage = 1;
    /**
     * Set true by performSearch and false by either no-results path; hasVisibleResults reads it.
     */
    private boolean searching = false;
    /**
     * Counts true loading signals since the last performSearch.
     */
    private int completedSearches = 0;


    /**
     * Reads the type from the fragment arguments set in newInstance.
     */
    private void readSearchType() {
        Bundle args = getArguments();
        // Without the argument searchType keeps "". A null stored by newInstance passes
        // containsKey and sets searchType to null.
        if (args != null && args.containsKey(SEARCH_TYPE_KEY)) {
            this.searchType = args.getString(SEARCH_TYPE_KEY);

        }
    }

    /**
     * Opens the clicked search result.
     */
    private final class ResultClickListener implements OnItemViewClickedListener {

        @Override
        public void onItemClicked(Presenter.ViewHolder viewHolder, Object item, RowPresenter.ViewHolder rowHolder, Row row) {

            // Items that are not ContentAsset are ignored.
            if (item instanceof ContentAsset) {
                ContentAsset contentAsset = (ContentAsset) item;
                // The see-more entry opens a CarouselGridFragment over the category shown at index
                // 1, minus its final element. Any other asset goes to MainActivity.openAsset with
                // a null second argument.
                if (isLiveItem(contentAsset)) {
                    // currentResults is the same list held in resultsByCategory for the shown
                    // row, so a copy is trimmed and the stored list stays intact.
                    List<ContentAsset> gridItems = new ArrayList<>(currentResults);
                    gridItems.remove(gridItems.size() - 1);
                    openVerticalGrid(gridItems);
                } else {
                    ((MainActivity) attachedContext).openAsset(contentAsset, null);
                }
            }
        }
    }

    /**
     * Stores the type under SEARCH_TYPE_KEY so that readSearchType, called from onCreate, can
     * restore it.
     */
    public static SearchFragment newInstance(String searchType) {
        SearchFragment fragment = new SearchFragment();
        final Bundle args = new Bundle();
        args.putString(SEARCH_TYPE_KEY, searchType);
        fragment.setArguments(args);
        return fragment;
    }

    private boolean isLiveItem(ContentAsset contentAsset) {
        // True only for the "see more" entry that addSeeMoreItem appends.
        return contentAsset.getCarouselElement() != null && contentAsset.getCarouselElement().isSeeMore();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.attachedContext = context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultClickListener = new ResultClickListener();
        suggestionClickListener = new SuggestionClickListener();
        categoryListener = new CategorySelectedListener();
        final PaddedRowPresenter rowPresenter = new PaddedRowPresenter();
        int extraSpaceTop = getResources().getDimensionPixelOffset(R.dimen.search_card_extra_space_top);
        int extraSpaceBottom = getResources().getDimensionPixelOffset(R.dimen.search_card_extra_space_bottom);
        rowPresenter.setPaddingTop(extraSpaceTop);
        rowPresenter.setPaddingBottom(extraSpaceBottom);
        rowPresenter.setOnItemViewClickedListener(resultClickListener);
        resultsAdapter = new ArrayObjectAdapter(rowPresenter);

        final PaddedRowPresenter suggestionsPresenter = new PaddedRowPresenter();
        suggestionsPresenter.setOnItemViewClickedListener(suggestionClickListener);
        suggestionsAdapter = new ArrayObjectAdapter(suggestionsPresenter);

        resultsByCategory = new HashMap<>();
        readSearchType();


    }

    /**
     * Resets the view model's groups, sets its query, then clears the local counters and shows the
     * loading overlay before asking for page 0. The assignment after setSearchType is
     * unconditional, so searchType ends up equal to query, including "" or "nil". Always returns
     * true.
     */
    public boolean performSearch(String query) {
        viewModel.resetGroups();
        viewModel.setQuery(query);
        setSearchType(query);
        searchType = query;
        setLoading(true);
        resultOffset = 0;
        completedSearches = 0;
        searching = true;
        viewModel.search(searchType, 0);
        return true;
    }

    /**
     * Resolves MainActivity from getContext and pushes the grid under the tag
     * "VerticalGridFragment".
     */
    private void openVerticalGrid(List<ContentAsset> list) {
        final MainActivity activity = (MainActivity) getContext();
        activity.showFragment(CarouselGridFragment.newSearchInstance(list), "VerticalGridFragment");
    }


    /**
     * Only updates searchType and starts no search; the Done key on the soft keyboard leads here.
     */
    public boolean onQuerySubmitted(String query) {
        setSearchType(query);
        return true;
    }

    private void setSearchType(String query) {
        // TextUtils.isEmpty also treats null as empty, so null, "" and the literal "nil" leave
        // searchType unchanged.
        if (!TextUtils.isEmpty(query) && !query.equals("nil")) {
            searchType = query;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind fills the @BindView fields from this root; the Unbinder it returns is
        // released in onDestroyView.
        View rootview = inflater.inflate(R.layout.fragment_custom_search_tv, container, false);
        unbinder = ButterKnife.bind(this, rootview);


        // Explicit focus routes for D-pad navigation: results go up to suggestions, suggestions go
        // right to the keyboard, down to results and up to the search bar.
        resultsGridWrapper.setNextFocusUp(R.id.suggestions);
        suggestionsWrapper.setNextFocusRight(R.id.kb);
        suggestionsWrapper.setNextFocusDown(R.id.resultsGrid);
        suggestionsWrapper.setNextFocusUp(R.id.search_bar);


        List<EditText> boxes = new ArrayList<>();
        boxes.add(searchBar);

        // The keyboard is attached to the search bar with a one-element list of target boxes.
        keyboard.attach(searchBar, boxes, view1 -> onKeyboardClick(view1));

        keyboard.show();
        searchBar.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                // Every edit, deletions and a cleared bar included, restarts the search with the
                // bar's full text.
                performSearch(searchBar.getText().toString());
            }
        });

        searchBar.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));

        searchBarWraopper.setBackgroundColor(getResources().getColor(R.color.transparent));
        // These locals shadow the fields; ItemBridgeAdapter lets the leanback ObjectAdapters drive
        // the VerticalGridView RecyclerViews.
        final ItemBridgeAdapter resultsAdapter = new ItemBridgeAdapter(this.resultsAdapter);
        resultsGrid.setAdapter(resultsAdapter);
        final ItemBridgeAdapter suggestionsAdapter = new ItemBridgeAdapter(this.suggestionsAdapter);
        suggestions.setAdapter(suggestionsAdapter);


        return rootview;
    }

    private static void onKeyboardClick(View view) {

    }

    /**
     * Consumes only IME_ACTION_DONE by returning true; other actions return false and get default
     * handling.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onQuerySubmitted(searchBar.getText().toString());
            return true;
        }
        return false;
    }

    /*
     * Rebuilds the category menu row from the received search results and, when the
     * results adapter is empty, adds the channel results as a card row.
     */
    private final Observer<List<ProgramGroup>> resultsObserver = new Observer<List<ProgramGroup>>() {
        @Override
        public void onChanged(List<ProgramGroup> programGroups) {
            // Both the rows and the category map are rebuilt from scratch on each update.
            resultsAdapter.clear();
            resultsByCategory.clear();
            if (programGroups != null) {
                for (ProgramGroup programGroup : programGroups) {
                    // Each createRow call rebuilds the menu from the whole map so far, so only the
                    // last row matters. For groups CHANNELS then MOVIES, the first row covers
                    // {CHANNELS}, and the second, which is kept, covers both.
                    currentRow = createRow(programGroup, programGroup.getPrograms());
                }
                // The adapter was cleared above, so this branch runs on every non-null update and
                // puts the menu row at index 0.
                if (resultsAdapter.size() < 1) {
                    resultsAdapter.add(0, currentRow);
                    ArrayObjectAdapter cardAdapter = createCardAdapter();
                    for (Map.Entry<String, List<ContentAsset>> entry : resultsByCategory.entrySet()) {
                        // Only the CHANNELS key, compared case-insensitively, fills index 1 right
                        // away; other categories wait for a menu selection. With no CHANNELS
                        // group, only the menu row is shown.
                        if (entry.getKey().equalsIgnoreCase("CHANNELS")) {
                            currentResults = entry.getValue();
                            for (ContentAsset contentAsset : entry.getValue()) {
                                // This changes the shared asset objects, which are the same
                                // instances held in resultsByCategory.
                                contentAsset.setContentSize(CarouselSection.ContentSize.LARGE);
                                cardAdapter.add(contentAsset);
                            }
                            resultsAdapter.add(1, new RowItem(cardAdapter));
                        }
                    }
                }
            }
        }
    };

    private RowItem createRow(ProgramGroup programGroup, List<ContentAsset> values) {


        // The key is the group's name(), which is also matched case-insensitively against
        // BrowseRow titles.
        String type = programGroup.getGroup() != null ? programGroup.getGroup().name() : "";
        // The map is cleared on each results update. A later group of the same type replaces the
        // earlier list.
        resultsByCategory.put(type, programGroup.getPrograms());

        // BrowseRow.buildRows decides the order and content of the menu entries from the whole
        // map.
        List<BrowseRow> sorted = BrowseRow.buildRows(resultsByCategory);

        final SearchMenuPresenter menuPresenter = new SearchMenuPresenter(getContext());
        menuPresenter.setListener(categoryListener);
        ArrayObjectAdapter rowAdapter = new ArrayObjectAdapter(menuPresenter);
        for (BrowseRow browseRow : sorted) {
            rowAdapter.add(browseRow);
        }
        RowItem menuRow = new RowItem(rowAdapter);
        return menuRow;
    }


    private final class CategorySelectedListener implements SearchMenuPresenter.SearchMenuListener {

        @Override
        public void onItemSelected(Object item) {
            // Changing adapter contents while RecyclerView computes a layout makes RecyclerView
            // throw, so the selection is dropped then.
            if (resultsGrid != null && resultsGrid.isComputingLayout()) {
                return;
            }
            // Selection is ignored until the menu row exists. The code below adds the row at
            // index 1 or replaces it.
            if (resultsAdapter != null && resultsAdapter.size() < 1) {
                return;
            }
            // A fresh adapter per selection. The same instance is installed on each pass of the
            // loop below, so after the loop index 1 shows the matching category's cards, or
            // nothing if no key matches.
            ArrayObjectAdapter contentAdapter = createCardAdapter();
            if (item != null && item instanceof BrowseRow) {
                for (Map.Entry<String, List<ContentAsset>> entry : resultsByCategory.entrySet()) {
                    // BrowseRow titles are compared case-insensitively with the map keys.
                    if (((BrowseRow) item).title.equalsIgnoreCase(entry.getKey())) {
                        currentResults = entry.getValue();
                        for (ContentAsset asset : entry.getValue()) {
                            asset.setContentSize(CarouselSection.ContentSize.LARGE);
                            contentAdapter.add(asset);
                        }
                    }
                    if (resultsAdapter.size() == 1) {
                        resultsAdapter.add(1, new RowItem(contentAdapter));
                    } else {
                        resultsAdapter.replace(1, new RowItem(contentAdapter));
                    }
                }
                // Index 1 exists here because the loop above added or replaced it.
                showNoResults((BrowseRow) item);
            }
        }
    }

    private ArrayObjectAdapter createCardAdapter() {
        // Returns a MovieCardPresenter subclass that marks cards as activated, sets the info area
        // height, and adds a program start-date label when the asset carries an EPG event.
        return new ArrayObjectAdapter(new MovieCardPresenter(getContext()) {

            @Override
            public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
                super.onBindViewHolder(holder, item);
                holder.view.setActivated(true);

                View view = holder.view;

                if (view instanceof ImageCardView) {

                    final ImageCardView imageCardView = (ImageCardView) view;

                    // Change info field height
                    View infoField = imageCardView.findViewById(R.id.info_field);
                    if (infoField != null) {
                        ViewGroup.LayoutParams params = infoField.getLayoutParams();
                        if (params != null) {
                            // Base info height applies to every bound card, whether or not it has
                            // a date.
                            params.height = getResources().getDimensionPixelSize(R.dimen.search_card_info_height);
                            infoField.setLayoutParams(params);
                        }
                    }

                    // Reset date textview text
                    View dateView = imageCardView.findViewWithTag("date_text_view");
                    // Cards are recycled, so the date from a previously bound item is cleared
                    // before this item is checked.
                    if (dateView != null && dateView instanceof TextView) {
                        TextView dateTextView = (TextView) dateView;
                        dateTextView.setText("");
                    }

                    // Show the start date of the program, if there is one
                    if (item instanceof ContentAsset) {
                        ContentAsset content = (ContentAsset) item;
                        EpgProgram epgRecording = content.getEpgEvent();
                        if (epgRecording != null) {

                            // Format start date text
                            String formattedText = DateFormat.format("dd MMM HH:mm", new DateTime(epgRecording.getStartTime()).toDate()).toString();

                            Context context = requireContext();
                            if (context != null) {
                                // The tag finds a label added on an earlier bind of this recycled
                                // card. Only when none exists is a new TextView created, and it is
                                // attached only if the info field is a RelativeLayout.
                                TextView dateTextView = (TextView) imageCardView.findViewWithTag("date_text_view");

                                if (dateTextView == null) {
                                    dateTextView = new TextView(context);
                                    if (infoField != null && infoField instanceof RelativeLayout) {

                                        // Change info field height
                                        ViewGroup.LayoutParams params = infoField.getLayoutParams();
                                        if (params != null) {
                                            params.height = getResources().getDimensionPixelSize(R.dimen.search_card_info_height_with_start_date);
                                            infoField.setLayoutParams(params);
                                        }

                                        RelativeLayout infoLayout = (RelativeLayout) infoField;

                                        // With no layout rules, RelativeLayout places the label at
                                        // its top-left corner.
                                        RelativeLayout.LayoutParams dateParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                        dateTextView.setText(formattedText);
                                        dateTextView.setTag("date_text_view");
                                        infoLayout.addView(dateTextView, dateParams);
                                    }

                                }
                                dateTextView.setText(formattedText);
                            }
                        }

                    }
                }
            }


            @Override
            public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
                // Activated at creation as well, so the state holds before the first bind.
                Presenter.ViewHolder holder = super.onCreateViewHolder(parent);
                holder.view.setActivated(true);
                return holder;
            }
        }
        );
    }


    private void showNoResults(BrowseRow item) {
        // Only a category whose BrowseRow reports zero video items swaps index 1 for a header-only
        // row.
        if (item.getVideoItemSize() == 0) {
            // Called only from the category listener, after it has added or replaced the row at
            // index 1.
            searching = false;
            HeaderItem noresults = new HeaderItem(getString(R.string.no_search_results));
            resultsAdapter.replace(1, new RowItem(noresults, cardPresenter));
        }
    }

    public void resetSearch() {
    }

    public boolean hasVisibleResults() {
        // True only while rows exist and no no-results row has cleared the searching flag.
        return this.resultsAdapter.size() > 0 && this.searching;
    }

    public void focusSearchBar() {
        searchBar.requestFocus();
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    public void setLoading(boolean isLoading) {
        // Views are null before binding and after onDestroyView unbinds them, so both checks keep
        // late calls harmless.
        if (progressBar != null) {
            progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
        if (dimmedOverlay != null) {
            dimmedOverlay.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every bound view field; later access to them finds null.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host must be a MainActivity; it is told that the search screen is now in front.
        final MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.onFragmentChanged(searchTag);
    }

    /**
     * Listens to the changes for the search suggestion adapter.
     */
    private Observer<List<String>> suggestionsObserver = new Observer<List<String>>() {
        @Override
        public void onChanged(List<String> items) {
            // Any suggestion update, empty included, hides the loading overlay.
            setLoading(false);
            suggestionsAdapter.clear();
            if (items != null && items.size() > 0) {
                // Caps the list at five. For example, eight suggestions show only the first five;
                // subList is a view over the received list.
                if (items.size() > 5)
                    items = items.subList(0, 5);
                for (String suggestion : items) {
                    // Each suggestion gets its own row, so the vertical grid shows one suggestion
                    // per line.
                    final ArrayObjectAdapter adapter = new ArrayObjectAdapter(new StringPresenter(getContext()));
                    adapter.add(suggestion);
                    // Appended in list order, duplicates included.
                    suggestionsAdapter.add(new RowItem(adapter));
                }
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is scoped to this fragment. Observing with the view's lifecycle owner
        // detaches the observers when the view is destroyed and redelivers the latest values when
        // a new view is created.
        this.viewModel = new ViewModelProvider(SearchFragment.this).get(SearchViewModel.class);
        this.viewModel.getGroupsLiveData().observe(getViewLifecycleOwner(), resultsObserver);
        this.viewModel.getSuggestionsLiveData().observe(getViewLifecycleOwner(), suggestionsObserver);
        this.viewModel.getLoadingLiveData().observe(getViewLifecycleOwner(), loadingObserver);
    }

    // Counts finished searches; after four of them the results are replaced by a "no results" row
    private Observer<Boolean> loadingObserver = new Observer<Boolean>() {

        @Override
        public void onChanged(Boolean value) {
            // Only true signals count; false leaves the counter as it is.
            if (value) {
                completedSearches++;
            }
            // performSearch resets this counter, so each query counts its finished signals
            // toward the four.
            if (completedSearches == 4) {
                searching = false;

                // For example, four true signals after one performSearch, with no new query in
                // between, replace the menu and cards with this single header row, formatted with
                // searchType.
                HeaderItem noResults = new HeaderItem(getString(R.string.no_search_results, searchType));
                resultsAdapter.clear();
                RowItem rowItem = new RowItem(noResults, cardPresenter);
                resultsAdapter.add(rowItem);

                completedSearches = 0;
            }
        }
    };

    /**
     * Click listener for when suggestion selected, preforms search
     */
    private final class SuggestionClickListener implements OnItemViewClickedListener {

        @Override
        public void onItemClicked(Presenter.ViewHolder viewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {
            Log.d(searchTag, "SuggestionClickedListener onItemClicked");
            // Only String items, the text of a suggestion row, start a search.
            if (item != null && item instanceof String) {
                // setText also fires the search bar's TextWatcher, which calls performSearch with
                // this text; the selection moves the cursor to the end.
                searchBar.setText((String) item);
                searchBar.setSelection(searchBar.getText().length());
                performSearch((String) item);
            }
        }
    }
}
