/*
 * A full-screen dialog that draws the first carousel of a dashboard category. It works in one of
 * two modes chosen from the fragment arguments. Given a ContentSummary, ContentViewModel loads the
 * category, and the result reaches onStateChanged and showDashboard. Given a list of
 * CarouselSection objects instead, that list is drawn at once in onCreateView. An empty-state
 * signal replaces the content with a placeholder. A first section without content makes
 * addCarousel reload the category one more time.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.model.CarouselSection;
import com.model.ContentSummary;
import com.rocstar.tv.es.R;
import com.obrora.CarouselView;
import com.obrora.PlaceholderView;

import app.player.support.AuthUtils;
import app.player.support.ViewUtils;

import java.util.List;

import app.viewmodel.ContentViewModel;

import app.epg.holder.ContentSource;

public class MenuDashboardDialogFragment extends DialogFragment {

    @BindView(R.id.main_layout)
    LinearLayout mainLayout;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    private Unbinder unbinder;
    private ContentSummary dashboard;
    private String selectedTitle;
    private List<CarouselSection> dashboardElements;
    private final Observer<ContentSource> stateObserver = state -> onStateChanged(state);
    private final Observer<Boolean> emptyObserver = EmptyState -> onEmptyChanged(EmptyState);
    /**
     * Set only in onActivityCreated. addCarousel checks it for null, so any sections drawn from
     * onCreateView in list mode run before it exists and get no reload.
     */
    private ContentViewModel viewModel = null;
    /**
     * Limits the empty-content reload to one per fragment instance. Nothing resets it.
     */
    private boolean reloadRequested = false;

    public MenuDashboardDialogFragment() {
        // Required empty public constructor
    }

    /**
     * A section with no carousel content is not drawn. If a view model and dashboard exist, the
     * category is requested again once and the spinner shown. In list mode it simply returns.
     */
    private void addCarousel(CarouselSection carouselElement) {
        boolean MenuLayout = false;
        if(carouselElement == null || carouselElement.getCarousel() == null || carouselElement.getCarousel().getContent() == null) {
            if(viewModel == null || dashboard == null || reloadRequested) {
                return;
            }
            reloadRequested = true;
            progressBar.setVisibility(View.VISIBLE);
            viewModel.loadCategory(dashboard);
            return;
        }
        CarouselView carousel = new CarouselView(getContext());

        // The carousel is always drawn with an empty title.
        carousel.setTitle("");

        carousel.setContentSize(carouselElement);
        carousel.setItems(carouselElement.getCarousel().getContent(), false);
        carousel.setDashboardElement(carouselElement);

        // A tag equal to HIDE_SHOW_MORE, ignoring case, hides the see-more control.
        if(carouselElement.getCarouselTag() != null) {
            MenuLayout = carouselElement.getCarouselTag().equalsIgnoreCase("HIDE_SHOW_MORE");
        }

        // A carousel whose title contains the localized live TV string also hides the control. The
        // carousel title must not be null here.
        if(carouselElement.getCarousel().getTitle().contains(getString(R.string.title_live_tv)) || MenuLayout) {
            carousel.hideSeeMore();
        }

        mainLayout.addView(carousel);
    }

    /**
     * Removes every carousel already in mainLayout first, so the placeholder is the only child.
     * Its margins come from dimension resources: equal left and right, a top margin, and no bottom
     * margin.
     */
    private void showEmptyState() {
        mainLayout.removeAllViews();
        RelativeLayout emptyStateView = new PlaceholderView(getContext());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int marginTop = getResources().getDimensionPixelSize(R.dimen.watchlist_empty_state_margin_top);
        int side = getResources().getDimensionPixelSize(R.dimen.watchlist_empty_state_margin_left_right);
        params.setMargins(side, marginTop, side, 0);

        emptyStateView.setLayoutParams(params);
        mainLayout.addView(emptyStateView);
    }

    /**
     * Only the first section is used, and it is switched to MENU size before drawing. The list
     * must not be empty, because get(0) on an empty list throws.
     */
    private void showDashboard(List<CarouselSection> carousels) {
            carousels.get(0).setContentSize(CarouselSection.ContentSize.MENU);
            CarouselSection carouse = carousels.get(0);
            addCarousel(carouse);
    }

    /**
     * Anything other than a ContentSourceList only hides the spinner. mainLayout is not cleared
     * here, so each list emission appends another carousel.
     */
    private void onStateChanged(ContentSource newState) {
        progressBar.setVisibility(View.GONE);
        if(newState instanceof ContentSource.ContentSourceList) {
            showDashboard(((ContentSource.ContentSourceList) newState).getItems());
            ViewUtils.prepareView(getContext(), mainLayout);
        }
    }

    private void onEmptyChanged(Boolean emptyState) {
        progressBar.setVisibility(View.GONE);
        if(emptyState == Boolean.TRUE) {
            showEmptyState();
        }
    }

    public static MenuDashboardDialogFragment newInstance(ContentSummary dashboard) {
        MenuDashboardDialogFragment fragment = new MenuDashboardDialogFragment();
        Bundle bundle = new Bundle();
        // The key must match the one onAttach reads back.
        bundle.putSerializable("public_dashboard_extra", dashboard);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Looks up the title map with AuthUtils.getTitleKey(). The plain title is used when the map is
     * null or empty, or has no entry for that key. For example, a map holding only the key "es"
     * and a key of "en" leaves selectedTitle null after the lookup, so it falls back to
     * dashboard.getTitle().
     */
    private void resolveSelectedTitle() {

        selectedTitle = null;

        if(dashboard.getTitles() != null && dashboard.getTitles().size() > 0) {
            selectedTitle = (String) dashboard.getTitles().get(AuthUtils.getTitleKey());
        }

        if(selectedTitle == null) {
            selectedTitle = dashboard.getTitle();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both observers are registered before viewModel is stored and the load starts, so the
        // first result is not missed.
        ContentViewModel model = ViewModelProviders.of(this).get(ContentViewModel.class);
        model.getContent().observe(this, stateObserver);
        model.getEmptyState().observe(this, emptyObserver);
        viewModel = model;

        // In list mode, with no dashboard, nothing is loaded here and no spinner is shown.
        if(dashboard != null) {
            progressBar.setVisibility(View.VISIBLE);
            model.loadCategory(dashboard);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Runs before onCreateView, so the chosen mode is known when the view is built. A
        // dashboard argument takes priority, and the sections list is read only when the dashboard
        // is absent.
        Bundle arguments = getArguments();
        if(arguments != null) {
            this.dashboard = (ContentSummary)arguments.getSerializable("public_dashboard_extra");
            if(this.dashboard == null)
                this.dashboardElements = (List<CarouselSection>)arguments.getSerializable("dashboard_elements_list_extra");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.menu_dashboard_dialog, container, false);
        unbinder = ButterKnife.bind(this, view);

        // In dashboard mode only the title is resolved here, because the carousel arrives later
        // through stateObserver. In list mode the first section is drawn at once.
        if(dashboard != null) {
            resolveSelectedTitle();
        } else {
            showDashboard(dashboardElements);
        }
        // onStateChanged applies this again after it adds a carousel.
        ViewUtils.prepareView(getContext(), mainLayout);
        ColorDrawable dialogInboxBackground = new ColorDrawable(getContext().getResources().getColor(R.color.black_blend_light));
        getDialog().getWindow().setBackgroundDrawable(dialogInboxBackground);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setContentView(R.layout.menu_channels_dialog);

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;

        window.setAttributes(params);

        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().show();
        // The key action is not checked, so both the down event and the up event of D-pad up call
        // dismiss. Returning false passes every key on to default handling.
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
        // Nulls mainLayout and progressBar. The observers remain tied to the fragment lifecycle.
        unbinder.unbind();
    }
}
