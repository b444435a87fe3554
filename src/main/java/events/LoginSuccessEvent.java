/*
 * Carries a ContentAsset and a CarouselElement, both stored as passed at construction and exposed
 * by getters. Either may be null, since the constructor checks neither.
 */
package events;

import com.model.CarouselElement;
import com.model.ContentAsset;

public class LoginSuccessEvent {

    private final ContentAsset asset;
    private final CarouselElement carouselElement;

    public LoginSuccessEvent(ContentAsset asset, CarouselElement carouselElement) {
        this.asset = asset;
        this.carouselElement = carouselElement;
    }

    public ContentAsset getAsset() {
        return asset;
    }

    public CarouselElement getCarouselElement() {
        return carouselElement;
    }
}
