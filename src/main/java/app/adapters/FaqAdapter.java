/*
 * Shows FAQ entries as an expandable list. Each row shows its title, and clicking it toggles the
 * details text and the plus or minus icon. The open or closed state lives on the InfoItem itself,
 * so a rebind after scrolling restores it. A click changes the holder's views directly instead of
 * notifying the adapter.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.model.InfoItem;
import com.rocstar.tv.es.R;

import java.util.List;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqViewHolder> {
  private final List<InfoItem> faqItems;

  static class FaqViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private TextView subtitleView;
    private AppCompatImageView iconView;

    FaqViewHolder(View itemView) {
      super(itemView);
      // The title view id comes from another library's R class, so the item layout must use that
      // id.
      titleView = itemView.findViewById(com.gemius.sdk.R.id.title);
      subtitleView = itemView.findViewById(R.id.subtitle);
      iconView = itemView.findViewById(R.id.image_view);
    }
  }

  public FaqAdapter(List<InfoItem> faqItems) {
    this.faqItems = faqItems;
  }

  @Override
  public void onBindViewHolder(@NonNull FaqViewHolder holder, int position) {
    InfoItem item = faqItems.get(position);

    holder.titleView.setText(item.getTitle());
    holder.subtitleView.setText(item.getDetails());
    holder.itemView.setTag(item);
    // The stored flag sets visibility and icon on every bind, so a recycled holder never keeps the
    // previous item's state.
    holder.subtitleView.setVisibility(item.isDetailsVisible() ? View.VISIBLE : View.GONE);
    holder.iconView.setImageResource(item.isDetailsVisible() ? R.drawable.ic_minus : R.drawable.ic_plus);
    // The listener captures this bind's item and holder, and each rebind replaces it.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // toggle the item
        item.setDetailsVisible(!item.isDetailsVisible());

        if (item.isDetailsVisible()) {
          holder.subtitleView.setVisibility(View.VISIBLE);
          holder.iconView.setImageResource(R.drawable.ic_minus);
        } else {
          holder.subtitleView.setVisibility(View.GONE);
          holder.iconView.setImageResource(R.drawable.ic_plus);
        }
      }
    });
  }

  @NonNull
  @Override
  public FaqViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_faq, parent, false);
    return new FaqViewHolder(view);
  }

  @Override
  public int getItemCount() {
    return faqItems.size();
  }
}
