/*
 * Fills a Leanback row adapter from one carousel section. Elements from the section's content list
 * are wrapped as ContentAssets; when there is no content list, the section's content assets are
 * added after refreshCarouselElement. When the content list holds exactly maxItems entries, a "see
 * more" element carrying the dashboard id is added to the end of that same list before wrapping.
 * Large sections use the "Vertical" image URL as the poster when one exists.
 */
package app.adapters;

import android.content.Context;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Presenter;

import com.model.CarouselElement;
import com.model.CarouselSection;
import com.model.ContentAsset;
import com.rocstar.tv.es.R;

import java.util.List;

public class CarouselRowPresenter extends ArrayObjectAdapter {
  /**
   * Only an exact count of 20 adds "see more"; 19 or 21 entries do not.
   */
  private int maxItems = 20;
  public CarouselRowPresenter(Presenter cardPresenter) {
    super(cardPresenter);
  }

  public void appendRowItems(CarouselSection carousel, Context context, int id) {
    List<CarouselElement> rowsData = null;
    boolean elementsEnabled = false;
    List<ContentAsset> movies = null;
    boolean moviesEnabled = false;
    boolean enabled = false;
    rowsData = carousel.getCarousel().getContent();
    if (rowsData != null) {
      elementsEnabled = true;
    }
    if (carousel.getCarousel().getContentAssets() != null) {
      moviesEnabled = true;
    }
    enabled = elementsEnabled || moviesEnabled;
    // A section with neither list adds nothing.
    if (!enabled) {
      return;
    }

    if (elementsEnabled) {
      addItemsWithSeeMore(carousel, context, id);
    } else {
      movies = carousel.getCarousel().getContentAssets();
      for (ContentAsset movie: movies) {
        movie.refreshCarouselElement();
        add(movie);
      }
    }
  }

  private void addItemsWithSeeMore(CarouselSection carousel, Context context, int id) {
    List<CarouselElement> carouselElements = null;
    carouselElements = carousel.getCarousel().getContent();
    if (carouselElements.size() == maxItems) {
      CarouselElement seeMoreItem = new CarouselElement();
      seeMoreItem.setDashboardId(id);
      seeMoreItem.setTitle(context.getResources().getString(R.string.carousel_view_see_more_text));
      seeMoreItem.setDetailsUrl("");
      seeMoreItem.setSeeMore(true);
      // The element goes into the list from getContent itself. On a second call that list has 21
      // entries, so no second "see more" is added.
      carouselElements.add(carouselElements.size(), seeMoreItem);
    }
    for (CarouselElement carouselElement: carouselElements) {
      ContentAsset movie = new ContentAsset(carouselElement);
      // Only LARGE sections switch to the vertical poster, and only when the map has a non-null
      // "Vertical" entry.
      if (carousel.getContentSize() == CarouselSection.ContentSize.LARGE && carouselElement.getImageUrls() != null && carouselElement.getImageUrls().get("Vertical") != null) {
        movie.setPosterUrl(carouselElement.getImageUrls().get("Vertical"));
      }
      movie.setDashboardId(id);
      movie.setContentSize(carousel.getContentSize());
      add(movie);
    }
  }
}
