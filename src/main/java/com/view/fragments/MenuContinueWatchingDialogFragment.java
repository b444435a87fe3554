/*
 * A full-screen dialog that shows a horizontal row of ContentAsset items supplied by
 * ProgramListViewModel. onCreateView inflates and binds the layout, styles the dialog window, then
 * builds the RecyclerView and adapter. onActivityCreated runs after that, so the views already
 * exist when it gets the view model, subscribes to its empty-state and program lists, shows the
 * spinner and starts a load. Either observer callback hides the spinner again. Scroll positions
 * are passed on to the view model, and a D-pad up key dismisses the dialog.
 */
package com.view.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.model.ContentAsset;
import com.rocstar.tv.es.R;

import app.player.support.ViewUtils;

import java.util.List;

import app.viewmodel.ProgramListViewModel;

import app.adapters.RelatedVideosAdapter2;

public class MenuContinueWatchingDialogFragment extends DialogFragment {

    @BindView(R.id.channel_recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.empty_message)
    TextView emptyMessage;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    /**
     * Set to the attaching context in onAttach, then replaced by the application context in
     * onCreate. onCreateView reads colours through it, and setupRecyclerView builds the layout
     * manager with it.
     */
    private Context context;

    private ProgramListViewModel viewModel;
    private Unbinder unbinder;

    private RelatedVideosAdapter2 adapter;

    public MenuContinueWatchingDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Nothing in this class makes the list visible again after this runs.
     */
    private void showEmptyState() {
        recyclerView.setVisibility(View.GONE);
        emptyMessage.setVisibility(View.VISIBLE);
    }

    /**
     * A null list is ignored. The adapter must already exist, which setupRecyclerView ensures
     * before any observer is registered.
     */
    private void populateList(List<ContentAsset> collection) {
        if(collection != null) {
            adapter.setItems(collection);
        }
    }

    /**
     * A null or false value only hides the spinner. The list keeps its current visibility.
     */
    private void onEmptyChanged(Boolean emptyState) {
        progressBar.setVisibility(View.GONE);
        if(emptyState == Boolean.TRUE) {
            showEmptyState();
        }
    }

    /**
     * The spinner is hidden on every emission. A null or empty result leaves the adapter's current
     * items in place.
     */
    private void onItemsLoaded(List<ContentAsset> results) {
        progressBar.setVisibility(View.GONE);
        if(results != null && !results.isEmpty()) {
            populateList(results);
        }
    }

    /**
     * Kept in a field so that one observer instance is registered with the LiveData.
     */
    private final Observer<Boolean> EmptyStateObserver = EmptyState -> onEmptyChanged(EmptyState);

    public static MenuContinueWatchingDialogFragment newInstance() {
        MenuContinueWatchingDialogFragment fragment = new MenuContinueWatchingDialogFragment();
        return fragment;
    }

    private LinearLayoutManager layoutManager;

    /**
     * Must run after the views are bound, because it configures the bound recyclerView. The layout
     * manager scrolls horizontally and is not reversed.
     */
    private void setupRecyclerView(){
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new RelatedVideosAdapter2(R.layout.list_item_carousel_menu, getContext());
        recyclerView.setHasFixedSize(true);
        // Lets child items take focus before the RecyclerView itself, so D-pad navigation lands on
        // the items.
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        // Every scroll callback reaches onScrolled with the current counts. Nothing here throttles
        // repeated calls.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // For example, with 10 items, 4 attached and the first visible at position 3, the
                // view model receives onScrolled(4, 10, 3) and decides whether to load more.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                viewModel.onScrolled(visibleItemCount, totalItemCount, pastVisibleItems);
            }
        });
        // Applied last, once the layout manager and adapter are attached.
        ViewUtils.prepareView(getActivity(), recyclerView);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(ProgramListViewModel.class);
        viewModel.getEmptyLiveData().observe(this, EmptyStateObserver);
        viewModel.getProgramsLiveData().observe(this, this::onItemsLoaded);

        // When the view model holds no programs yet, a full load is started. Otherwise
        // loadFavorites is called. Both branches show the spinner, and the observers registered
        // above hide it.
        if(viewModel.getAllPrograms().size() == 0) {
            progressBar.setVisibility(View.VISIBLE);
            viewModel.load();
        }
        else {
            progressBar.setVisibility(View.VISIBLE);
            viewModel.loadFavorites();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.menu_channels_dialog, container, false);
        unbinder = ButterKnife.bind(this, view);
        recyclerView = view.findViewById(R.id.channel_recycler_view);

        ColorDrawable dialogInboxBackground = new ColorDrawable(context.getResources().getColor(R.color.black_blend_light));
        getDialog().getWindow().setBackgroundDrawable(dialogInboxBackground);
        // Android requires window features to be requested before content is set, so this call
        // comes before setContentView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setContentView(R.layout.menu_channels_dialog);

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // AND-NOT clears only the blur-behind bit and leaves every other window flag as it was.
        params.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;

        window.setAttributes(params);

        // Stretches the dialog window to fill the screen in both directions.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().show();
        setupRecyclerView();
        // The key action is not checked, so both the down event and the up event of D-pad up call
        // dismiss. Returning false lets every key, including up, continue to default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    dismiss();
                }

                return false;
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields. The LiveData observers were registered against the
        // fragment, not its view, so they stay registered after this.
        unbinder.unbind();
    }


}
