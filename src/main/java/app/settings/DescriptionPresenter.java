/*
 * Fills a Leanback details description area with a content card's title, subtitle and description
 * text, casting each bound item to ContentCard.
 */
package app.settings;

import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;

import com.model.ContentCard;

public class DescriptionPresenter extends AbstractDetailsDescriptionPresenter {

    @Override
    protected void onBindDescription(ViewHolder vh, Object item) {
        ContentCard row = (ContentCard)item;

        vh.getTitle().setText(row.title);
        vh.getSubtitle().setText(row.subTitle);
        vh.getBody().setText(row.description);
    }
}
