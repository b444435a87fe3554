/*
 * Shows a full-screen dialog with one content asset's title and a horizontal list of related
 * assets, and loads more pages as the user scrolls near the end. It extends the platform
 * DialogFragment, so it keeps its own LifecycleRegistry and forwards lifecycle events to it; this
 * lets it observe LiveData from PlayerViewModel. The first items come from the arguments set by
 * newInstance, and onActivityCreated subscribes relatedVideosObserver. The scroll listener and the
 * observer share page, isLoadingMore, isLastPage and carouselElements, so pages are requested and
 * appended one at a time.
 */
package com.view.fragments;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.TVPlayApplication;
import com.model.ContentAsset;
import com.model.ProgramDetails;
import com.rocstar.tv.es.R;

import app.player.support.Settings;

import java.util.ArrayList;
import java.util.List;

import app.viewmodel.PlayerViewModel;

import decoration.DividerDecoration;

import app.adapters.RelatedVideosAdapter;
import app.inject.AppComponent;
import app.epg.holder.ProgramListHolder;

public class RelatedVideosFragment extends DialogFragment implements LifecycleOwner {

  @BindView(R.id.related_recycler_view)
  RecyclerView relatedRecyclerView;

  @BindView(R.id.close_button)
  ImageView buttonCloseDialog;

  @BindView(R.id.asset_title)
  TextView assetTitle;

  /**
   * Set from the arguments in onCreate and passed to every page request, so it must be present
   * before scrolling starts.
   */
  private ContentAsset asset;
  private String title = "";
  private List<ContentAsset> carouselElements = new ArrayList<>();
  private RelatedVideosAdapter adapter;
  /**
   * True while a page request is pending; the scroll listener sends no further request until the
   * observer clears this flag.
   */
  private boolean isLoadingMore;
  /**
   * Once true, no more pages are requested. It is set when a page comes back empty or when no
   * initial items were given.
   */
  private boolean isLastPage;
  /**
   * Stays 0 until the first scroll-triggered request. The observer treats a response at page 0 as
   * the initial list, not as an appended page.
   */
  private int page;
  private PlayerViewModel viewModel;
  private Unbinder unbinder;

  private Context context;

  /**
   * The asset is stored under the key named for the title. The list must be an ArrayList so that
   * both values can be stored as Serializable arguments.
   */
  public static RelatedVideosFragment newInstance(ContentAsset title, ArrayList<ContentAsset> carouselElements) {
    RelatedVideosFragment fragment = new RelatedVideosFragment();
    Bundle args = new Bundle();
    args.putSerializable("asset_title_extra", title);
    args.putSerializable("carousel_elements_extra", carouselElements);
    fragment.setArguments(args);
    return fragment;
  }

  // Prefers the title for the current language, then the default one.
  private void resolveTitle() {
    boolean hasTitle = asset.getTitle() != null;
    boolean hasLocalizedTitle = asset.getTitles() != null && asset.getTitles().get(Settings.getLanguage()) != null;

    if (hasLocalizedTitle) {
      title = ((ProgramDetails)asset.getTitles().get(Settings.getLanguage())).getTitle();
    } else if (hasTitle) {
      title = asset.getTitle().getTitle();
    } else {
      title = "";
    }
  }

  /**
   * The overrides below forward only ON_CREATE, ON_START, ON_STOP and ON_DESTROY. Observers of
   * this owner are therefore active between onStart and onStop and are removed on destroy.
   */
  LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

  @Override
  public LifecycleRegistry getLifecycle() {
    return lifecycleRegistry;
  }

  public void setupRecyclerView(List<ContentAsset> episodes) {
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

    relatedRecyclerView.setHasFixedSize(true);
    relatedRecyclerView.setLayoutManager(layoutManager);
    relatedRecyclerView.setNestedScrollingEnabled(false);

    adapter = new RelatedVideosAdapter(getActivity(), true, this);
    adapter.setItems(episodes);
    relatedRecyclerView.setAdapter(adapter);

    relatedRecyclerView.addItemDecoration(new DividerDecoration.Builder(getActivity())
      .colorRes(R.color.fragment_episodes_recycler_view_divider_color)
      .sizeRes(R.dimen.fragment_episodes_recycler_view_divider_height)
      .build());

    relatedRecyclerView.setNestedScrollingEnabled(false);

    relatedRecyclerView.setVisibility(View.VISIBLE);

    // Loads the next page when the end is near and the last page was full.
    relatedRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (!isLoadingMore && !isLastPage) {
          int firstVisibleItemPosition = layoutManager.getChildCount();
          int totalItemCount = layoutManager.getItemCount();

          // Example: with 3 attached children, first visible position 2 and 10 items, 3 + 2 + 5 =
          // 10 reaches 10; 10 is a multiple of 10, so page 1 is requested. With 15 items, no
          // request is made.
          if ((firstVisibleItemPosition + layoutManager.findFirstVisibleItemPosition()) + 5 >= totalItemCount) {
            if (totalItemCount % 10 == 0) {
              isLoadingMore = true;
              page++;
              viewModel.loadEpisodesPage(page, asset);
            }
          }
        }
      }
    });
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Created here, so the observer is subscribed only once the host activity exists. The scroll
    // listener relies on this field being set.
    viewModel = new PlayerViewModel(TVPlayApplication.getInstance());

    viewModel.getAssetListState().observe(this, relatedVideosObserver);
  }

  @Override
  public void onStart() {
    super.onStart();
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
  }

  @Override
  public void onStop() {
    // Events are dispatched before the superclass's onStop and onDestroy, the reverse of onStart,
    // where the registry moves after the superclass call.
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    super.onStop();
  }

  @Override
  public void onDestroy() {
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    super.onDestroy();
  }

  private Observer<ProgramListHolder> relatedVideosObserver = new Observer<ProgramListHolder>() {
    @Override
    public void onChanged(ProgramListHolder holder) {
      // Page 0 means no further page has been requested, so the response replaces the list and
      // rebuilds the recycler view.
      if (page == 0) {
        setupRecyclerView(holder.getPrograms());
        carouselElements = holder.getPrograms();
      } else {
        List<ContentAsset> nextPage = holder.getPrograms();
        if (nextPage.size() > 0) {
          // The list is copied before appending, so the list object last given to the adapter is
          // not changed in place before setItems.
          carouselElements = new ArrayList<>(carouselElements);
          carouselElements.addAll(nextPage);
          adapter.setItems(carouselElements);
        } else {
          // An empty page ends paging. isLoadingMore is reset in both branches so that the next
          // scroll can act.
          isLastPage = true;
        }
        isLoadingMore = false;
      }
    }
  };

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    this.context = context;

    AppComponent.getInstance().inject(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);

    // Replaces the context stored in onAttach with the application context.
    context = getActivity().getApplicationContext();

    setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

    // Without arguments, asset stays null and title stays empty.
    if (getArguments() != null) {
      asset = (ContentAsset)getArguments().getSerializable("asset_title_extra");
      resolveTitle();
      carouselElements = (List<ContentAsset>)getArguments().getSerializable("carousel_elements_extra");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_related_videos, container, false);

    unbinder = ButterKnife.bind(this, rootView);

    assetTitle.setText(title);

    // A missing or empty list leaves the recycler view unset and marks the last page, so no page
    // request can start.
    if (carouselElements != null && carouselElements.size() > 0) {
      setupRecyclerView(carouselElements);
      adapter.setItems(carouselElements);
    } else {
      isLastPage = true;
    }

    isLoadingMore = false;

    return rootView;
  }

  @OnClick(R.id.close_button)
  public void setButtonCloseDialog() {
    // cancel() also fires the dialog's cancel listener before dismissing it.
    getDialog().cancel();
  }
}
