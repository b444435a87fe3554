/*
 * Shows the channels of an EpgController as a horizontal list in a full-screen dialog. newInstance
 * hands in the controller through setChannels; onCreateView builds the list, scrolls it near the
 * last channel, shows an empty message when there are no channels, and styles the dialog window.
 * Pressing D-pad up closes the dialog.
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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ChannelMenuAdapter;
import app.epg.EpgController;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rocstar.tv.es.R;

public class ChannelsDialogFragment extends DialogFragment {
    /**
     * Either a Butter Knife binding or Unbinder.EMPTY, so onDestroyView can always call unbind.
     */
    private Unbinder unbinder;
    /**
     * Set only through setChannels from newInstance; the arguments Bundle stays empty, so it is
     * null in a dialog the system recreates.
     */
    private EpgController channels;
    @BindView(R.id.empty_message)
    TextView emptyMessage;
    private RecyclerView recyclerView;
    /**
     * Set to the activity in onAttach, then replaced with the application context in onCreate;
     * used for the layout manager and the background color.
     */
    private Context context;

    public static ChannelsDialogFragment newInstance(EpgController controller) {
        ChannelsDialogFragment fragment = new ChannelsDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.setChannels(controller);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A dialog the system recreates has no controller, as it is not in the arguments; it closes.
        if (channels == null) {
            unbinder = Unbinder.EMPTY;
            dismissAllowingStateLoss();
            return null;
        }
        View view = inflater.inflate(R.layout.menu_channels_dialog, container, false);
        unbinder = ButterKnife.bind(this, view);
        recyclerView = view.findViewById(R.id.channel_recycler_view);
        // Horizontal and not reversed: channels run left to right in list order.
        LinearLayoutManager llmChannel = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setHasFixedSize(true);
        // Child items get focus before the RecyclerView itself, which D-pad navigation needs.
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        recyclerView.setLayoutManager(llmChannel);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(new ChannelMenuAdapter(getChannels(), getActivity()));

        // Keeps up to 20 off-screen item views before recycling them.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);

        // Finds the last channel by reference (==), not equals. For a match past index 5, scrollToPosition gets
        // an index three lower; a match at 10 gives 7.
        for (int i = 0; i < channels.getChannels().size(); i++) {
            if (channels.getChannels().get(i) == channels.getLastChannel()) {
                channels.setLastChannel(getChannels().getLastChannel());
                if (i > 5) recyclerView.scrollToPosition(i - 3);
            }
        }

        // With no channels, only the empty message is shown and the list is removed from layout.
        if (channels.getChannels().isEmpty()) {
            emptyMessage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        ColorDrawable cd = new ColorDrawable(context.getResources().getColor(R.color.black_blend_light));
        getDialog().getWindow().setBackgroundDrawable(cd);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setContentView(R.layout.menu_channels_dialog);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Clears the blur-behind flag so content behind the dialog is not blurred.
        attributes.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(attributes);
        // MATCH_PARENT in both directions makes the dialog fill the screen.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        getDialog().show();

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int index, KeyEvent event) {
                // D-pad up dismisses the dialog; returning false still lets the key be handled by
                // default.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    ChannelsDialogFragment.this.dismiss();
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Safe to call in both paths of onCreateView, since the early exit sets Unbinder.EMPTY.
        unbinder.unbind();
    }

    public EpgController getChannels() {
        return channels;
    }

    public void setChannels(EpgController channels) {
        this.channels = channels;
    }
}
