/*
 * Builds a vertical dashboard of top blocks, carousels and banners from CarouselSection lists.
 * Sections come either straight from the fragment arguments, added during onCreateView, or from
 * ContentViewModel after loadCategory, added when its content LiveData emits a ContentSourceList.
 * onAttach picks the source: a ContentSummary under public_dashboard_extra takes precedence, and
 * the section list is read only when that summary is absent. An empty-state emission replaces
 * everything in mainLayout with a placeholder.
 */
package com.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.model.CarouselElement;
import com.model.CarouselSection;
import com.model.ContentSummary;
import com.rocstar.tv.es.R;
import com.view.activities.MainActivity;
import com.obrora.BannerView;
import com.obrora.CarouselView;
import com.obrora.PlaceholderView;
import com.obrora.TopBlockView;

import app.epg.holder.ContentSource;
import app.player.support.AuthUtils;
import app.player.support.DensityUtils;
import app.viewmodel.ContentViewModel;

import java.util.List;

public class DashboardFragment extends BaseFragment {

    private Unbinder unbinder;

    /**
     * When set, sections load through ContentViewModel, and selectedSection is resolved from this
     * summary's titles.
     */
    private ContentSummary publicDashboard;
    /**
     * Read only when no public dashboard was passed; onCreateView then iterates it directly, so it
     * must be non-null in that case.
     */
    private List<CarouselSection> dashboardElements;
    private String selectedSection;
    /**
     * Holds the most recently added banner; each BANNER section replaces this reference.
     */
    private BannerView bannerView;

    @BindView(R.id.main_layout)
    LinearLayout mainLayout;

    // Observers

    private Observer<ContentSource> stateObserver = new Observer<ContentSource>() {
        @Override
        public void onChanged(ContentSource value) {
            onStateChanged(value);
        }
    };

    private Observer<Boolean> emptyObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean value) {
            onEmptyChanged(value);
        }
    };

    // Methods

    private void addBanner(CarouselSection section) {
        // Only the first element of the section is shown; addElements has already checked that the
        // content list is non-empty.
        bannerView = new BannerView(getContext());
        CarouselElement carouselElement = (CarouselElement) section.getCarousel().getContent().get(0);

        // The banner view is added to the layout even when the element or its image URL is null,
        // just without an image or a link.
        if (carouselElement != null && carouselElement.getImageUrl() != null) {
            bannerView.loadBanner(carouselElement.getImageUrl());
            String externalUrl = carouselElement.getDetailsUrl();
            // Strips the literal "?&vf=dash" from the details URL before it is stored as the
            // banner's link, so "x?&vf=dash" becomes "x".
            if(externalUrl != null && externalUrl.contains("?&vf=dash"))
                externalUrl = externalUrl.replace("?&vf=dash","");
            bannerView.setBannerExternalUrl(externalUrl);
            bannerView.setFocusableInTouchMode(true);
        }

        mainLayout.addView(bannerView);
    }

    private void addCarousel(CarouselSection section) {
        CarouselView carouselView = new CarouselView(getContext());
        boolean hideShowMore = false;

        // Prefers the title for the current AuthUtils language, and falls back to the plain title
        // when there is no titles map or no entry for that language.
        if (section.getCarousel().getTitles() != null && section.getCarousel().getTitles().get(AuthUtils.getLanguage()) != null) {
            carouselView.setTitle((String) section.getCarousel().getTitles().get(AuthUtils.getLanguage()));
        } else {
            carouselView.setTitle(section.getCarousel().getTitle());
        }
        carouselView.setContentSize(section);
        carouselView.setItems(section.getCarousel().getContent(), false);
        carouselView.setDashboardElement(section);

        //check if should hide showMore when title contains Live TV
        if(section.getCarouselTag() != null){
            // The tag is matched case-insensitively, so "hide_show_more" also hides the link.
            hideShowMore = section.getCarouselTag().equalsIgnoreCase("HIDE_SHOW_MORE");
        }
        // The see-more link is also hidden when the plain title, not the localized one, contains
        // the Live TV string.
        if ((section.getCarousel().getTitle().contains(getString(R.string.title_live_tv))) || hideShowMore) {
            carouselView.hideSeeMore();
        }

        mainLayout.addView(carouselView);
    }

    private void addTopBlock(CarouselSection section) {
        if (section.getCarousel().getContent().size() > 0) {
            TopBlockView topBlock = new TopBlockView(getContext());
            topBlock.setMovies(section.getCarousel().getContent());
            topBlock.setDashboardElement(section);
            mainLayout.addView(topBlock);
        }
    }

    private void showEmptyState() {
        // Removes any sections added earlier, so the placeholder is the only child.
        mainLayout.removeAllViews();

        PlaceholderView emptyState = new PlaceholderView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int topMargin = getResources().getDimensionPixelSize(R.dimen.watchlist_empty_state_margin_top);
        int leftRightMargin = getResources().getDimensionPixelSize(R.dimen.watchlist_empty_state_margin_left_right);

        // Left and right get the same margin and the top gets its own; there is no bottom margin.
        params.setMargins(leftRightMargin, topMargin, leftRightMargin, 0);
        emptyState.setLayoutParams(params);

        mainLayout.addView(emptyState);
    }

    private void addElements(List<CarouselSection> dashboardElements) {
        for (CarouselSection section : dashboardElements) {
            // Sections with null or empty content are skipped, and a section whose size is none of
            // TOP_BLOCK, SMALL, MEDIUM, LARGE or BANNER adds nothing.
            if(section.getCarousel().getContent() != null && section.getCarousel().getContent().size() > 0) {
                if (section.getContentSize() == CarouselSection.ContentSize.TOP_BLOCK) {
                    addTopBlock(section);
                } else if (section.getContentSize() == CarouselSection.ContentSize.SMALL || section.getContentSize() == CarouselSection.ContentSize.MEDIUM || section.getContentSize() == CarouselSection.ContentSize.LARGE) {
                    int separatorHeight = (int) DensityUtils.dpToPixels(1, mainLayout.getContext());

                    LinearLayout.LayoutParams separatorLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, separatorHeight);

                    View separator = new View(mainLayout.getContext());
                    separator.setBackgroundColor(getResources().getColor(R.color.carousel_separator_background));
                    addCarousel(section);
                } else if (section.getContentSize() == CarouselSection.ContentSize.BANNER) {
                    addBanner(section);
                }
            }
        }
    }

    // Getters

    public String getSelectedSection() {
        return selectedSection;
    }

    // Get notified when the category is updated
    private void onStateChanged(ContentSource state) {
        // Other ContentSource types are ignored; each list emission appends its sections after
        // whatever mainLayout already holds.
        if (state instanceof ContentSource.ContentSourceList) {
            addElements(((ContentSource.ContentSourceList) state).getItems());

            // Insets are applied again once the new views have been added.
            applyWindowInsets(mainLayout);
        }
    }

    private void onEmptyChanged(Boolean isEmpty) {
        // Only TRUE shows the placeholder; FALSE or null leaves the layout as it is.
        if (isEmpty == Boolean.TRUE) {
            showEmptyState();
        }
    }

    private void resolveSelection(){
        // Reset first so that a titles map with no entry for the current language falls through to
        // getTitle().
        selectedSection = null;
        if (publicDashboard.getTitles() != null && publicDashboard.getTitles().size() > 0) {
            selectedSection = (String)publicDashboard.getTitles().get(AuthUtils.getLanguage());
        }
        if(selectedSection == null){
            selectedSection = publicDashboard.getTitle();
        }
    }

    // Lifecycle

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ContentViewModel contentViewModel = ViewModelProviders.of(this).get(ContentViewModel.class);

        contentViewModel.getContent().observe(this, stateObserver);
        contentViewModel.getEmptyState().observe(this, emptyObserver);

        // Without a public dashboard the sections were already added in onCreateView, which runs
        // before this method, so nothing is loaded here.
        if(publicDashboard != null)
            contentViewModel.loadCategory(publicDashboard);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Arguments are read here so the fields are set before onCreateView uses them.
        Bundle args = getArguments();
        if (args != null) {
            publicDashboard = (ContentSummary) args.getSerializable("public_dashboard_extra");
            if(publicDashboard == null){
                dashboardElements = (List<CarouselSection>) args.getSerializable("dashboard_elements_list_extra");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        unbinder = ButterKnife.bind(this, view);
        // A public dashboard only resolves its selection here; its sections arrive later through
        // stateObserver.
        if (publicDashboard != null) {
            resolveSelection();
        } else {
            addElements(dashboardElements);
        }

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

        // getActivity is null once the fragment is detached; the cast assumes the host is
        // MainActivity.
        if( getActivity() != null) {
            ((MainActivity) getActivity()).onFragmentChanged("DashboardFragment");
        }
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

}
