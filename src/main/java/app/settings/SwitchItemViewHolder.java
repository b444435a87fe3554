/*
 * Holds a switch row view and an enabled flag. It is built with a null view, and switchItem starts
 * unset.
 */
package app.settings;

import androidx.leanback.widget.Presenter;

import com.obrora.SettingSwitchItemView;

public class SwitchItemViewHolder extends Presenter.ViewHolder {

    public SettingSwitchItemView switchItem;
    public boolean enabled = false;

    protected SwitchItemViewHolder() {
        super(null);
    }
}
