/*
 * Shows one horizontal row of carousel cards in a RecyclerView and opens the right screen when a
 * card is clicked. The element list is cut to a limit set by the section's content size, and a
 * "see more" card is added when it overflows. Binding gives each card a view id, left and right
 * focus links, a watch-progress bar, images, localized titles and a lock icon. Clicks lead to the
 * grid, the channel or catch-up screen, or the video screen. The PlayerViewModel is fetched in
 * onCreateViewHolder, so a holder must exist before any EPG channel click.
 */
package app.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.model.CarouselElement;
import com.model.CarouselSection;
import com.model.epg.EpgEvent;
import com.rocstar.tv.es.R;
import com.view.activities.MainActivity;
import com.view.fragments.ChannelsFragment;
import com.view.fragments.OpenVideoFragment;
import com.obrora.ContinueWatchingImageView;

import app.player.support.DensityUtils;
import app.player.support.ImageLoader;
import app.player.support.ScreenInfo;
import app.player.support.AuthUtils;
import app.dashboard.CarouselGridFragment;
import app.viewmodel.PlayerViewModel;
import app.player.support.AppConfig;
import events.CloseVideoEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class CarouselAdapter extends RecyclerView.Adapter<CarouselAdapter.CarouselViewHolder > {
  /**
   * Shared counter across all instances, so each adapter gets its own idBase and its card view ids
   * do not clash with another row's ids.
   */
  private static int nextIdBase = 0;
  private int idBase;
  /**
   * Adds the image container and premium lock icon to the common movie views; either may be null
   * when the inflated layout lacks them.
   */
  static class CarouselViewHolder extends MovieViewHolder {
    public View imageLayout;
    public View premiumIcon;

    CarouselViewHolder(Context context, View itemView) {
      super(context, itemView);
      imageLayout = itemView.findViewById(R.id.movie_image_layout);
      premiumIcon = itemView.findViewById(R.id.premium_icon);
      loadingView = itemView.findViewById(R.id.loading_view);
    }
  }
  /**
   * Full element list; what is shown comes from getDisplayItems, which may cut it and add a "see
   * more" card.
   */
  private List<CarouselElement> items = new ArrayList<>();
  private Context context;
  private CarouselSection carouselData;
  private int itemWidth;
  private int itemHeight;
  private int itemMargin;
  private int layoutRes;
  /**
   * When set, images load through the compact loader with no loading indicator.
   */
  private boolean compactMode;
  /**
   * Assigned in onCreateViewHolder and used by openEpgChannel.
   */
  private PlayerViewModel viewModel;
  CarouselAdapter(int layoutRes, Context context) {
    this.layoutRes = layoutRes;
    this.context = context;
    updateItemSize(context);
    // The base is read, then the counter is bumped: the first adapter gets 0, the next 1, and so
    // on.
    this.idBase = nextIdBase;
    nextIdBase += 1;
  }

  private void updateItemSize(Context context) {
    // Width is the smaller of a share of screen width and a fixed dp width. Example:
    // MainCarouselAdapter on a 1920-pixel screen gives 1920*0.3125 = 600; if 320 dp converts to
    // more, width is 600, height 600*0.5625 = 337, margin 60. With the base's ratio and fixed
    // width of 0, width is 0 and applyItemLayout leaves the layout's own sizes.
    this.itemWidth = (int)Math.min(ScreenInfo.getScreenWidth()*getWidthRatio(), DensityUtils.dpToPixels(getFixedWidth(), context));
    this.itemHeight = (int)(this.itemWidth*getAspectRatio());
    this.itemMargin = (int)(this.itemWidth/10);
  }

  @NonNull
  @Override
  public CarouselViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
    View view = LayoutInflater
            .from(viewGroup.getContext())
            .inflate(this.layoutRes, viewGroup, false);
    CarouselViewHolder holder = new CarouselViewHolder(context,view);
    applyItemLayout(holder);
    // Keeps any focus listener the holder already had on its root so the new listener can run it
    // after the highlight.
    View.OnFocusChangeListener oldListener = holder.root.getOnFocusChangeListener();
    holder.root.setOnFocusChangeListener((View v, boolean hasFocus) -> this.onItemFocusChanged(oldListener, v, hasFocus));
    // Fetched again for each new holder; it is bound to the MainActivity, so each call returns the
    // activity's shared PlayerViewModel.
    viewModel = ViewModelProviders.of((MainActivity)context).get(PlayerViewModel.class);
    return holder;
  }
  private void openEpgChannel(CarouselElement element) {
    // Starts the EPG load for the channel; the result comes back through the LiveData observed
    // below.
    viewModel.loadEpg(element.getTargetId());
    //Observing for response of EPG of channel
    viewModel.getEpgList().observe(((MainActivity) this.context), new Observer<List<EpgEvent>>() {
      @Override
      public void onChanged(List<EpgEvent> epgEvents) {
        if (epgEvents != null && epgEvents.size() > 0) {
          // Builds a catch-up element from the first EPG event only and gives it the channel's
          // stream URL. The "/sb/epg/" details URL makes later clicks on it take the EPG branch in
          // onItemClick.
          CarouselElement catchUpElem = new CarouselElement(epgEvents.get(0));
          catchUpElem.setHlsUrl(element.getHlsUrl());
          catchUpElem.setDetailsUrl("/sb/epg/" + catchUpElem.getId());
          ChannelsFragment newFragment = ChannelsFragment.newInstance();
          newFragment.setCatchupInfo(catchUpElem);
          ((MainActivity) context).setFocusedMenuIndex(newFragment.getInitialState());
          ((MainActivity) context).showDialogFragment(newFragment,"ChannelsFragment");
        }
      }
    });
  }
  @Override
  public void onBindViewHolder(@NonNull CarouselViewHolder holder, int position) {
    CarouselElement element = this.getDisplayItems().get(position);
    // Ids are idBase*5999999 + position. Example: idBase 2, position 3 gives 11999998 + 3 =
    // 12000001, so each row keeps its ids within its own block.
    holder.root.setId(this.idBase * 5999999 + position);
    holder.root.setFocusable(true);
    if (position > 0) {
      // The left neighbour is the previous position; position 0 points to itself, so pressing left
      // on the first card keeps focus there.
      holder.root.setNextFocusLeftId(position - 1 + this.idBase * 5999999);
    } else {
      holder.root.setNextFocusLeftId(this.idBase * 5999999 + 0);
    }
    // The right neighbour is the next position; a position at or past the last index of the full
    // items list points to itself.
    if (position < this.items.size() - 1) {
      holder.root.setNextFocusRightId(position + 1 + this.idBase * 5999999);
    } else {
      holder.root.setNextFocusRightId(this.idBase * 5999999 + position);
    }
    // Progress shows only when both bookmark and runtime are positive, which also avoids dividing
    // by zero. Example: bookmark 1800 s, runtime 3600 s gives 50.0 percent; otherwise it is reset
    // to 0 for a recycled holder.
    if (this.items.get(position).getBookmarkSeconds() > 0 && this.items.get(position).getRunTimeInSeconds() > 0) {
      ((ContinueWatchingImageView) holder.imageView).loadResources();
      float percentageWatched = (element.getBookmarkSeconds() * 100.0f) / (element.getRunTimeInSeconds());
      ((ContinueWatchingImageView) holder.imageView).setPercentageWatched(percentageWatched);
    } else {
      ((ContinueWatchingImageView) holder.imageView).setPercentageWatched(0f);
    }
    // EPG cards align the image to the start instead of the layout's default scaling.
    if (element.getDetailsUrl().contains("epg")) {
      holder.imageView.setScaleType(ImageView.ScaleType.FIT_START);
    }
    if (this.compactMode) {
      ImageLoader.loadCompact(AppConfig.IMAGE_BASE_URL + element.getImageUrl(), getImageWidth(), getImageHeight())
              .into(holder.imageView);
    } else {
      // The full loader also gets the holder's loading view, so it can show progress while the
      // image arrives.
      ImageLoader.loadWithProgress(AppConfig.IMAGE_BASE_URL + element.getImageUrl(), getImageWidth(), getImageHeight(), holder.loadingView)
              .into(holder.imageView);
    }

    holder.titleView.setText(getTitleText(element, true));
    // The subtitle path of getTitleText falls back to an empty string, so the text is never null.
    holder.subtitleView.setText(getTitleText(element,false) != null ? getTitleText(element,false): "");
    if (holder.watchedIcon != null) {
      holder.watchedIcon.setVisibility(element.isWatched() ? View.VISIBLE : View.GONE);
    }
    if (holder.premiumIcon != null) {
      // The lock shows only for MISSING_SUBSCRIPTION. INVISIBLE, not GONE, keeps its space so card
      // layouts stay aligned.
      boolean isShowLockIcon = element.getVisibilityDetails() != null && element.getVisibilityDetails() == CarouselElement.AccessStatus.MISSING_SUBSCRIPTION;

      if (isShowLockIcon) {
        holder.premiumIcon.setVisibility(View.VISIBLE);
      } else {
        holder.premiumIcon.setVisibility(View.INVISIBLE);
      }
    }
    boolean isSeeMore = element.isSeeMore();
    // This runs after the normal image request, so Glide replaces it on the same ImageView with
    // the bundled "see more" asset, and the title and loading view are cleared.
    if (isSeeMore) {
      Glide.with(context).load(Uri.parse("file:///android_asset/see_more.jpg")).into(holder.imageView);
      holder.titleView.setText("");
      holder.loadingView.setVisibility(View.GONE);
    }
    // The element is stored on the root so code holding only the view can reach it.
    holder.root.setTag(element);
    holder.root.setOnClickListener((View v) -> CarouselAdapter.this.onItemClick(isSeeMore, element, v));
  }
  /**
   * Each of these calls refreshes the whole row with notifyDataSetChanged.
   */
  public void addItems(List<CarouselElement> items) {
    this.items.addAll(items);
    notifyDataSetChanged();
  }
  public void setItems(List<CarouselElement> items) {
    this.items.clear();
    this.items.addAll(items);
    notifyDataSetChanged();
  }

  /**
   * Focus paints the accent colour behind the view; losing focus paints it transparent and sets
   * alpha back to 1.
   */
  public void setFocusHighlight(boolean isFocused,View view){
    if(isFocused) {
      view.setBackground(new ColorDrawable(context.getResources().getColor(R.color.colorAccent)));
    }else{
     view.setBackground(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
     view.setAlpha(1);
    }
  }

  public void setCarouselData(CarouselSection carouselData) {
    this.carouselData = carouselData;
  }

  public CarouselSection getCarouselData() {
    return this.carouselData;
  }
  public void setCompactMode(boolean compactMode) {
    this.compactMode = compactMode;
  }
  @Override
  public int getItemCount() {
    return getDisplayItems().size();
  }
  /**
   * MENU shows 10 cards, ALL shows every item, and any other content size shows 20.
   */
  public int getItemLimit() {
    switch (getCarouselData().getContentSize()) {
      case MENU:
        return 10;
      case ALL:
        return this.items.size();
    }

    return 20;
  }

  /**
   * Called for both the count and each bind, so the list and its "see more" element are rebuilt
   * each time. Example: 25 items with limit 20 gives the first 20 plus one "see more" card, 21
   * cells in all; 20 or fewer items are returned as they are.
   */
  private List<CarouselElement> getDisplayItems() {
    int maxItems = getItemLimit();
    if (this.items.size() > maxItems) {
      List<CarouselElement> displayItems = null;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        displayItems = this.items.stream().limit(maxItems).collect(Collectors.toList());
      }
      CarouselElement seeMoreItem = new CarouselElement();
      seeMoreItem.setTitle(this.context.getResources().getString(R.string.carousel_view_see_more_text));
      seeMoreItem.setDetailsUrl("");
      seeMoreItem.setSeeMore(true);
      displayItems.add(seeMoreItem);
      return displayItems;
    }
    return this.items;
  }

  // title or subtitle taken from its map when present, else the plain text
  private String getTitleText(CarouselElement element, boolean isTitle) {
    String titleText = null;
    if (isTitle){
      if(element.getTitles() != null && element.getTitles().size() > 0) {
        titleText = element.getTitles().get(AuthUtils.getLanguageKey());
      }
    } else if (element.getSubTitleMap() != null && element.getSubTitleMap().size() > 0) {
      titleText = element.getSubTitleMap().get(AuthUtils.getLanguageKey());
    }

    // With no localized entry, the title falls back to the plain title, and the subtitle to its
    // plain text or an empty string.
    if (titleText == null) {
      if (isTitle) {
        titleText = element.getTitle();
      } else {
        if(element.getSubTitleText()!= null){
          titleText = element.getSubTitleText();
        }else{
          titleText = "";
        }
      }
    }
     return titleText;
  }
  private void onItemFocusChanged(View.OnFocusChangeListener oldListener, View v, boolean hasFocus) {
    //highlight title and subtitle backgrounds on focus
     setFocusHighlight(hasFocus, v.findViewById(R.id.movie_title ));
     setFocusHighlight(hasFocus, v.findViewById(R.id.movie_subtitle));
     // The saved listener runs after the highlight, so both effects apply to each focus change.
     oldListener.onFocusChange(v, hasFocus);
  }
  private void onItemClick(boolean isSeeMore, CarouselElement element, View v) {
    // "See more" closes open dialogs and opens the full section as a grid.
    if (isSeeMore) {
      ((MainActivity) this.context).hideAllDialogs();
      CarouselSection carouselDataNew = getCarouselData();
      this.openGrid(carouselDataNew);
    } else {
      // Channel and EPG cards that already have an event start time open the channel screen at
      // once as catch-up. Without a start time, the EPG is loaded first and the first event is
      // used.
      if (element.getDetailsUrl().contains("/sb/epg/") || element.getDetailsUrl().contains("/sb/channel")) {
        if(element.getEventStartTime() != null && !element.getEventStartTime().isEmpty()) {
          ChannelsFragment newFragment = ChannelsFragment.newInstance();
          newFragment.setCatchupInfo(element);
          ((MainActivity) context).setFocusedMenuIndex(newFragment.getInitialState());
          ((MainActivity) context).showDialogFragment(newFragment, "ChannelsFragment");
        }else{
          openEpgChannel(element);
        }
      } else {
        OpenVideoFragment fragment = null;
        // Series and VOD categories open their first element, and nothing opens when there is
        // none; other types open the element itself.
        if (element.getType() == CarouselElement.CarouselElementType.TV_SERIES || element.getType() == CarouselElement.CarouselElementType.VOD_CATEGORY) {
          if (element.getFirstElementInCategoryOrTvShow() != null) {
            fragment = OpenVideoFragment.newInstanceForAsset(element.getFirstElementInCategoryOrTvShow());
          }
        } else {
          fragment = OpenVideoFragment.newInstanceForCarousel(element);
        }

        if (fragment != null) {
          ((MainActivity) context).showDialogFragment(fragment, "OpenVideoFragment");
        }

        // Posted on every non-EPG click, whether or not a fragment was shown.
        org.greenrobot.eventbus.EventBus.getDefault().post(new CloseVideoEvent());
      }
    }
  }

  /**
   * Each element is tagged with the section's content size, "see more" entries are dropped, and
   * the rest go to a full-screen grid.
   */
  private void openGrid(CarouselSection carousel) {
    ((MainActivity) context).hideAllDialogs();
    ArrayList<CarouselElement> elements = new ArrayList<>();
    for (CarouselElement row: carousel.getCarousel().getContent()) {
      row.setDashboardType(carousel.getContentSize());
      if (!row.isSeeMore()) {
        elements.add(row);
      }
    }
    ((MainActivity) context).showFragment(CarouselGridFragment.newCarouselInstance(elements, carousel), "VerticalGridFragment");
  }
  private void applyItemLayout(CarouselViewHolder holder) {
    // A zero width or height, as with the base ratio and fixed width of 0, keeps the sizes from
    // the layout XML.
    if ((holder == null) || (this.itemWidth <= 0) || (this.itemHeight <= 0)) {
      return;
    }

    View root = holder.root;
    View imageLayout = holder.imageLayout;

    if (imageLayout != null) {
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)root.getLayoutParams();
      params.width = this.itemWidth;
      params.setMarginEnd(this.itemMargin);
      ViewGroup.LayoutParams imageParams = imageLayout.getLayoutParams();
      imageParams.width = this.itemWidth;
      imageParams.height = this.itemHeight;
    }
    int windowHeight = ScreenInfo.getScreenHeight();
    //set top margins
    ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams)holder.titleView.getLayoutParams();
    // The margins scale with screen height. Example: 1080 pixels gives a 30-pixel title top
    // margin, a 6-pixel subtitle top margin and a 30-pixel subtitle bottom margin.
    titleParams.setMargins(titleParams.leftMargin, windowHeight / 36, titleParams.rightMargin, titleParams.bottomMargin);
    ViewGroup.MarginLayoutParams subtitleParams = (ViewGroup.MarginLayoutParams)holder.subtitleView.getLayoutParams();
    subtitleParams.setMargins(subtitleParams.leftMargin, windowHeight / 180, subtitleParams.rightMargin, windowHeight / 36);
  }
  /**
   * The 400x225 request size is 16:9, matching the 0.5625 aspect ratio below.
   */
  private int getImageWidth() {
    return 400;
  }
  private int getImageHeight() {
    return 225;
  }
  /**
   * Subclasses override this and getFixedWidth; both return 0 here, which turns off the computed
   * sizing.
   */
  protected float getWidthRatio() {
    return 0;
  }
  /**
   * Height is this share of width, 9/16.
   */
  private float getAspectRatio() {
    return 0.5625f;
  }
  protected int getFixedWidth() {
    return 0;
  }
}
