/*
 * Links AddUpdateChannelListFragment's fields to the inflated layout and wires the save and delete
 * buttons to saveClicked and deleteClicked. Both clicks go through ButterKnife's
 * DebouncingOnClickListener, which drops rapid repeat clicks. unbind nulls the fields, detaches
 * both listeners and may run only once.
 */
package com.view.fragments;

import android.view.View;
import android.widget.EditText;

import androidx.leanback.widget.VerticalGridView;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import butterknife.Unbinder;

import com.rocstar.tv.es.R;

public class AddUpdateChannelListFragment_ViewBinding implements Unbinder {
    private AddUpdateChannelListFragment target;

    /**
     * The button views are kept so unbind can remove their listeners.
     */
    private View saveButton;
    private View deleteButton;

    public AddUpdateChannelListFragment_ViewBinding(AddUpdateChannelListFragment target, View source) {
        this.target = target;

        target.loadingView = Utils.findRequiredView(source, R.id.progress_bar, "field 'loadingView'");
        target.channelListNameEditText = Utils.findRequiredViewAsType(source, R.id.channel_list_name, "field 'channelListNameEditText'", EditText.class);
        target.allChannels = Utils.findRequiredViewAsType(source, R.id.all_channels, "field 'allChannels'", VerticalGridView.class);
        target.listChannels = Utils.findRequiredViewAsType(source, R.id.list_channels, "field 'listChannels'", VerticalGridView.class);

        saveButton = Utils.findRequiredView(source, R.id.save_button, "method 'saveClicked'");
        saveButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Uses the constructor's target parameter rather than this.target, so the fragment
                // is called directly; unbind detaches this listener.
                target.saveClicked();
            }
        });
        deleteButton = Utils.findRequiredView(source, R.id.delete_button, "method 'deleteClicked'");
        deleteButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.deleteClicked();
            }
        });
    }

    @Override
    public void unbind() {
        AddUpdateChannelListFragment target = this.target;
        // A second unbind fails here, because target was already cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loadingView = null;
        target.channelListNameEditText = null;
        target.allChannels = null;
        target.listChannels = null;

        // Removing the listeners drops the references from the views to the fragment.
        saveButton.setOnClickListener(null);
        saveButton = null;
        deleteButton.setOnClickListener(null);
        deleteButton = null;
    }
}
