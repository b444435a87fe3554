/*
 * Channel search panel made of an EditText driven by an on-screen Keyboard, with a leanback grid
 * of matching channel titles below it. Each text change re-filters the list given to
 * setChannelList. Clicking a suggestion copies its title into the box, looks the channel up by
 * title, hands it to the SearchChannelClickListener and hides the search. The panel expands to 200
 * px when the search bar gains focus and collapses to 60 px on hide, which also clears the text.
 */
package com.obrora;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridView;

import app.settings.PaddedRowPresenter;
import app.settings.TitlePresenter;

import com.model.epg.ChannelSchedule;
import com.rocstar.tv.es.R;

import java.util.ArrayList;
import java.util.List;

public class ChannelSearchView extends RelativeLayout {

    public interface SearchChannelClickListener {
        public void onChannelSelected(ChannelSchedule channel);
    }

    private EditText searchBar;
    private Keyboard keyboard;
    private SearchChannelClickListener clickListener;
    private ArrayObjectAdapter suggestionAdapter;
    private VerticalGridView suggestions;
    /**
     * Supplied by setChannelList; a null list is treated as empty when filtering and when looking
     * a channel up.
     */
    private List<ChannelSchedule> channelList;

    public ChannelSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both onTextChanged and afterTextChanged re-run the filter with the current text.
     * hideSearch's setText("") also lands here, which refills the suggestions with every channel.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onQueryChanged(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
            onQueryChanged(searchBar.getText().toString());
        }
    };

    public ObjectAdapter getResultsAdapter() {
        return null;
    }

    private static void ignoreView(View view) {
    }

    /**
     * Registers the edit text with the keyboard as a one-item list, passing ignoreView, which does
     * nothing, as the callback.
     */
    private void setupKeyboard(EditText editText, Keyboard keyboard) {
        List editTexts = new ArrayList<>();
        editTexts.add(editText);
        keyboard.attach(editText, editTexts, ChannelSearchView::ignoreView);
    }

    /**
     * Returns the first channel whose title equals name ignoring case, or null if none does; with
     * duplicate titles the earlier one wins.
     */
    private ChannelSchedule findChannelByName(String name) {
        List<ChannelSchedule> channelList = getChannelList() != null ? getChannelList() : new ArrayList<>();
        for (ChannelSchedule channel : channelList) {
            if (channel.getTitle().equalsIgnoreCase(name)) {
                return channel;
            }
        }

        return null;
    }

    private void init(Context context) {
        View root = View.inflate(context, R.layout.search_channel_layout, this);
        keyboard = (Keyboard) root.findViewById(R.id.kb);
        searchBar = (EditText) root.findViewById(R.id.search_bar);
        searchBar.addTextChangedListener(textWatcher);
        setupKeyboard(searchBar, keyboard);
        KeyEditWrapper wrapper = (KeyEditWrapper) root.findViewById(R.id.search_bar_wrapper);
        wrapper.setBackgroundColor(getResources().getColor(R.color.transparent));
        suggestions = (VerticalGridView) root.findViewById(R.id.suggestions);
        PaddedRowPresenter rp = new PaddedRowPresenter();

        rp.setOnItemViewClickedListener(new OnItemViewClickedListener() {

            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                          RowPresenter.ViewHolder rowViewHolder, Row row) {
                // Items that are not Strings are ignored. clickListener must have been set before
                // a click, and it receives null when no channel title matches.
                if (item != null && item instanceof String) {
                    searchBar.setText((String) item);
                    // Places the cursor after the copied title.
                    searchBar.setSelection(searchBar.getText().length());

                    onQueryChanged((String) item);

                    ChannelSchedule channel = findChannelByName((String) item);
                    clickListener.onChannelSelected(channel);
                    hideSearch();
                }
            }
        });

        // Created before hideSearch runs below, because clearing the search text fires the
        // watcher, which adds rows to this adapter.
        suggestionAdapter = new ArrayObjectAdapter(rp);
        ItemBridgeAdapter adapter = new ItemBridgeAdapter(suggestionAdapter);
        suggestions.setAdapter(adapter);
        // Hide the view by default
        hideSearch();
        // Moving down from a focused view that carries a tag hides the search. Moving down from an
        // empty EditText sends focus to the keyboard. Returning null leaves the choice of the next
        // view to the layout's normal focus search.
        BrowseFrameLayout browseFrameLayout = (BrowseFrameLayout) findViewById(R.id.search_channel_layout);
        browseFrameLayout.setOnFocusSearchListener(new BrowseFrameLayout.OnFocusSearchListener() {
            @Override
            public View onFocusSearch(View focused, int direction) {
                boolean searchWasFocused = (focused.getTag() != null && focused.hasFocus() && direction == View.FOCUS_DOWN);
                boolean isSearchFocused = focused instanceof EditText && ((EditText) focused).getText().toString().isEmpty();
                if (focused.hasFocus() &&
                        direction == View.FOCUS_DOWN &&
                        isSearchFocused) {
                    keyboard.requestFocus();
                }
                if (searchWasFocused)
                    hideSearch();

                return null;
            }
        });

        // Focusing the search bar shows the keyboard and suggestions and expands the panel.
        searchBar.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    showSearch();
            }
        });
    }

    /**
     * Clears the suggestions, then adds a row for each channel whose decimal number or title,
     * compared ignoring case, contains query. An empty query matches every channel. The query "1"
     * matches channels 1, 10 and 21 and a title such as "Canal 1".
     */
    private void filterChannels(String query) {

        List<ChannelSchedule> channelList = getChannelList() != null ? getChannelList() : new ArrayList<>();
        if (suggestionAdapter != null) {
            suggestionAdapter.clear();
        }

        for (ChannelSchedule channel : channelList) {
            boolean isMathchinfoChannelNumber = String.valueOf(channel.getNumber()).contains(query);
            boolean isMatchingCahnnelTitle = channel.getTitle().toLowerCase().contains(query.toLowerCase());

            if (isMathchinfoChannelNumber || isMatchingCahnnelTitle) {
                // Each match gets its own row holding only its title string, which is the String
                // the click listener looks for.
                ArrayObjectAdapter channelSearchRow = new ArrayObjectAdapter(new TitlePresenter(getContext()));
                channelSearchRow.add(channel.getTitle());
                suggestionAdapter.add(new RowItem(channelSearchRow));
            }
        }
    }

    public List<ChannelSchedule> getChannelList() {
        return this.channelList;
    }

    /**
     * Always returns true after filtering.
     */
    public boolean onQueryChanged(String query) {
        filterChannels(query);
        return true;
    }

    public void showSearch() {
        suggestions.setVisibility(View.VISIBLE);
        keyboard.setVisibility(View.VISIBLE);
        expandLayout();
    }

    public void hideSearch() {
        suggestions.setVisibility(View.GONE);
        keyboard.setVisibility(View.GONE);
        searchBar.setText("");
        collapseLayout();
    }

    /**
     * Sizes are in pixels: expanded is 200 px tall with a 10 px top margin, and collapsed is 60 px
     * with a 20 px top and 10 px bottom margin. Both use LinearLayout parameters, which suit a
     * LinearLayout parent.
     */
    public void expandLayout() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 200);
        layoutParams.topMargin = 10;
        this.setLayoutParams(layoutParams);
    }

    public void collapseLayout() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 60);
        layoutParams.bottomMargin = 10;
        layoutParams.topMargin = 20;
        this.setLayoutParams(layoutParams);
    }

    public void setChannelList(List<ChannelSchedule> channelList) {
        this.channelList = channelList;
    }

    public void setSearchChannelClickListener(SearchChannelClickListener listener) {
        this.clickListener = listener;
    }
}
