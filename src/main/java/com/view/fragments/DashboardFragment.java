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

/**
 * Builds the dashboard from one of two sources. Either a ContentSummary is loaded through
 * ContentViewModel, or a ready section list is passed in the arguments. Only one of them is used.
 */
public class DashboardFragment extends BaseFragment {

    private Unbinder unbinder;

    private ContentSummary publicDashboard;
    private List<CarouselSection> dashboardElements;
    private String selectedSection;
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
        bannerView = new BannerView(G());
        // Only the first item of the section becomes the banner. The banner view is still added
        // when that item or its image is null, just without content.
        CarouselElement carouselElement = (CarouselElement) section.getContent().getItems().get(0);

        if (carouselElement != null && carouselElement.getImage() != null) {
            bannerView.loadBanner(carouselElement.getImage());
            String externalUrl = carouselElement.getExternalUrl();
            // Every occurrence of the marker is removed, e.g. "x?&vf=dash" becomes "x".
            if(externalUrl.contains("?&vf=dash"))
                externalUrl = externalUrl.replace("?&vf=dash","");
            bannerView.setBannerExternalUrl(externalUrl);
            bannerView.setFocusableInTouchMode(true);
        }

        mainLayout.addView(bannerView);
    }

    private void addCarousel(CarouselSection section) {
        CarouselView carouselView = new CarouselView(G());
        boolean hideShowMore = false;

        // Prefers the title for the current language and falls back to the plain title.
        if (section.getContent().getLocalizedTitles() != null && section.getContent().getLocalizedTitles().get(AuthUtils.getLanguage()) != null) {
            carouselView.setTitle((String) section.getContent().getLocalizedTitles().get(AuthUtils.getLanguage()));
        } else {
            carouselView.setTitle(section.getContent().getTitle());
        }
        carouselView.setContentSize(section);
        carouselView.setItems(section.getContent().getItems(), false);
        carouselView.setDashboardElement(section);

        //check if should hide showMore when title contains Live TV
        if(section.getDisplayOption() != null){
            hideShowMore = section.getDisplayOption().equalsIgnoreCase("HIDE_SHOW_MORE");
        }
        // The title match is case-sensitive against the localized Live TV string, while the
        // display option is compared ignoring case.
        if ((section.getContent().getTitle().contains(g0(R.string.title_live_tv))) || hideShowMore) {
            carouselView.hideSeeMore();
        }

        mainLayout.addView(carouselView);
    }

    private void addTopBlock(CarouselSection section) {
        // A top block with no items adds no view at all.
        if (section.getContent().getItems().size() > 0) {
            TopBlockView topBlock = new TopBlockView(G());
            topBlock.setMovies(section.getContent().getItems());
            topBlock.setDashboardElement(section);
            mainLayout.addView(topBlock);
        }
    }

    private void showEmptyState() {
        // Removes every section already shown, so the placeholder ends up as the only child.
        mainLayout.removeAllViews();

        PlaceholderView emptyState = new PlaceholderView(G());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int topMargin = a0().getDimensionPixelSize(R.dimen.watchlist_empty_state_margin_top);
        int leftRightMargin = a0().getDimensionPixelSize(R.dimen.watchlist_empty_state_margin_left_right);

        params.setMargins(leftRightMargin, topMargin, leftRightMargin, 0);
        emptyState.setLayoutParams(params);

        mainLayout.addView(emptyState);
    }

    private void addElements(List<CarouselSection> dashboardElements) {
        // Views are appended in list order. Sections with null or empty item lists, or with a size
        // not handled here, add nothing.
        for (CarouselSection section : dashboardElements) {
            if(section.getContent().getItems() != null && section.getContent().getItems().size() > 0) {
                if (section.getContentSize() == CarouselSection.ContentSize.TOP_BLOCK) {
                    addTopBlock(section);
                } else if (section.getContentSize() == CarouselSection.ContentSize.SMALL || section.getContentSize() == CarouselSection.ContentSize.MEDIUM || section.getContentSize() == CarouselSection.ContentSize.LARGE) {
                    int separatorHeight = (int) DensityUtils.dpToPixels(1, mainLayout.getContext());

                    LinearLayout.LayoutParams separatorLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, separatorHeight);

                    View separator = new View(mainLayout.getContext());
                    separator.setBackgroundColor(a0().getColor(R.color.carousel_separator_background));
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
        if (state instanceof ContentSource.ContentSourceList) {
            // Sections are appended to mainLayout, not swapped in, so each list emission adds to
            // the views already present.
            addElements(((ContentSource.ContentSourceList) state).getItems());

            applyWindowInsets(mainLayout);
        }
    }

    private void onEmptyChanged(Boolean isEmpty) {
        // A null value counts as not empty.
        if (isEmpty == Boolean.TRUE) {
            showEmptyState();
        }
    }

    private void resolveSelection(){
        // Reset first so that a missing localized title falls back to the plain title.
        selectedSection = null;
        if (publicDashboard.getLocalizedTitles() != null && publicDashboard.getLocalizedTitles().size() > 0) {
            selectedSection = (String)publicDashboard.getLocalizedTitles().get(AuthUtils.getLanguage());
        }
        if(selectedSection == null){
            selectedSection = publicDashboard.getTitle();
        }
    }

    // Lifecycle

    @Override
    public void A0(Bundle savedInstanceState) {
        super.A0(savedInstanceState);

        ContentViewModel contentViewModel = ViewModelProviders.of(this).get(ContentViewModel.class);

        contentViewModel.getContent().g(this, stateObserver);
        contentViewModel.getEmptyState().g(this, emptyObserver);

        // Only a summary needs loading. A passed section list is built directly when the view is
        // created.
        if(publicDashboard != null)
            contentViewModel.loadCategory(publicDashboard);
    }

    @Override
    public void D0(Context context) {
        super.D0(context);

        Bundle args = E();
        if (args != null) {
            publicDashboard = (ContentSummary) args.getSerializable("public_dashboard_extra");
            // The section list is read only when no summary was passed, so the two sources never
            // mix.
            if(publicDashboard == null){
                dashboardElements = (List<CarouselSection>) args.getSerializable("dashboard_elements_list_extra");
            }
        }
    }

    @Override
    public View K0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        unbinder = ButterKnife.bind(this, view);
        // For a summary, this only resolves selectedSection. The sections themselves arrive later
        // through stateObserver.
        if (publicDashboard != null) {
            resolveSelection();
        } else {
            addElements(dashboardElements);
        }

        applyWindowInsets(view);

        return view;
    }

    @Override
    public void N0() {
        super.N0();
        unbinder.unbind();
    }

    @Override
    public void b1() {
        super.b1();

        if( z() != null) {
            ((MainActivity) z()).onFragmentChanged("DashboardFragment");
        }
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

}
