/*
 * Binds the channel schedule rows of a favorite list, showing each row's title and logo and
 * tagging the row with the program id. setSelectedProgram marks one program for special treatment
 * the next time its row binds. Depending on clearSelectionOnBind, that row is either highlighted,
 * shown with its remove layout and focused after 100 ms, or the selection is dropped after 100 ms
 * and null is pushed into programsLiveData.
 */
package app.settings;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.leanback.widget.Presenter;

import com.model.epg.ChannelSchedule;
import com.rocstar.tv.es.R;

import app.player.support.ImageLoader;
import app.player.support.AppConfig;
import androidx.leanback.widget.BaseCardView;
import androidx.lifecycle.MutableLiveData;

public class FavoriteChannelRowPresenter extends Presenter {

    Context context;

    /**
     * clearSelection sets this to null, so anything observing it sees the selection end.
     */
    private final MutableLiveData<ChannelSchedule> programsLiveData;
    private MutableLiveData<ChannelSchedule> selectedLiveData;
    /**
     * Chooses which of the two behaviours a bound selected row gets: true clears the selection,
     * false highlights and focuses the row.
     */
    protected boolean clearSelectionOnBind;
    private ChannelSchedule selectedProgram;

    public FavoriteChannelRowPresenter(Context context, MutableLiveData<ChannelSchedule> programsLiveData, MutableLiveData<ChannelSchedule> selectedLiveData, boolean clearSelectionOnBind) {
        super();
        this.context = context;
        this.programsLiveData = programsLiveData;
        this.selectedLiveData = selectedLiveData;
        this.clearSelectionOnBind = clearSelectionOnBind;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.favorite_channel_row, viewGroup, false);
        // The BaseCardView wrapper is the focusable view that focusRow later asks for focus.
        final FrameLayout wrapper = new BaseCardView(context);
        wrapper.addView(row);
        wrapper.setFocusable(true);
        wrapper.setFocusableInTouchMode(true);
        return new ChannelRowViewHolder(wrapper);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object o) {
        ChannelSchedule program = (ChannelSchedule) o;
        ChannelRowViewHolder holder = (ChannelRowViewHolder) viewHolder;

        holder.nameView.setText(program.getTitle());
        holder.channelListLayout.setTag(program.getId());

        // Load the logo
        ImageLoader.loadWithListener(AppConfig.BASE_URL + program.getLogoUrl(), holder.imageView.getWidth(), holder.imageView.getHeight(), null).into(holder.imageView);

        // Rows are matched by id, not by object identity, so a rebound row backed by a new
        // ChannelSchedule with the same id still counts as selected.
        if (selectedProgram != null && selectedProgram.getId() == program.getId()) {
            if (clearSelectionOnBind) {
                // The clear is posted to run after this bind returns rather than inline. Because
                // clearSelection nulls selectedProgram, later binds fall through to the unselected
                // branch.
                new Handler().postDelayed(this::clearSelection, 100);
                holder.channelListLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            } else {
                holder.removeLayout.setVisibility(View.VISIBLE);
                holder.channelListLayout.setBackgroundColor(context.getResources().getColor(R.color.black_1));
                holder.backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.red_1_light_blend));
                // Focus is requested 100 ms later instead of during binding. The lambda captures
                // the holder, so if the holder is rebound in that time, the request goes to
                // whatever it then shows.
                new Handler().postDelayed(() -> focusRow(holder), 100);
            }
        } else {
            // A reused holder may still carry an earlier highlight, so all three views are reset
            // here.
            holder.removeLayout.setVisibility(View.GONE);
            holder.channelListLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            holder.backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }
    }

    private void clearSelection() {
        selectedProgram = null;
        programsLiveData.setValue(null);
    }

    private static void focusRow(ChannelRowViewHolder holder) {
        holder.view.requestFocus();
    }

    /**
     * Sets the program that is highlighted when its row is bound.
     *
     * @param program The new selected program.
     */
    public void setSelectedProgram(ChannelSchedule program) {
        // Takes effect only when rows bind; rows that are already bound keep their look until they
        // are rebound.
        selectedProgram = program;
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }

    public class ChannelRowViewHolder extends ViewHolder {

        public TextView nameView;
        public LinearLayout channelListLayout;
        public LinearLayout backgroundLayout;
        public AppCompatImageView imageView;
        public LinearLayout removeLayout;

        public ChannelRowViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_name);
            channelListLayout = view.findViewById(R.id.ll_channel_list);
            backgroundLayout = view.findViewById(R.id.ll_background);
            imageView = view.findViewById(R.id.image);
            removeLayout = view.findViewById(R.id.ll_remove);
        }
    }
}
