/*
 * A settings row with a label, an optional description and a switch, all set from XML attributes;
 * callers control its checked state and change listener. Construction inflates the layout, binds
 * the three views, and then reads and applies the attributes.
 */
package com.obrora;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;


import butterknife.BindView;
import butterknife.ButterKnife;

import com.rocstar.tv.es.R;

public class SettingSwitchItemView extends ConstraintLayout {

  @BindView(R.id.settings_item_switch_label_text_view)
  TextView labelTextView;
  @BindView(R.id.settings_item_switch_description_text_view)
  TextView descriptionTextView;
  @BindView(R.id.settings_item_switch) SwitchCompat switchView;

  public SettingSwitchItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(attrs, 0);
  }

  private void initView(AttributeSet attrs, int defStyle) {
    View.inflate(getContext(), R.layout.item_switch_settings, this);
    ButterKnife.bind(this);

    TypedArray a = getContext().obtainStyledAttributes(
            attrs, R.styleable.SettingSwitchItemView, defStyle, 0);

    // Indices follow R.styleable.SettingSwitchItemView: 1 is the label, 0 the description and 2
    // the switch state, which is off when the attribute is absent.
    String label = a.getString(1);
    String description = a.getString(0);
    boolean isSwitched = a.getBoolean(2, false);

    labelTextView.setText(label);
    // The description view is made visible only for a non-empty description; otherwise its
    // visibility stays as the layout sets it.
    if (!TextUtils.isEmpty(description)) {
      descriptionTextView.setText(description);
      descriptionTextView.setVisibility(View.VISIBLE);
    }
    // No listener is attached yet during construction, so applying the initial state notifies
    // nobody.
    setSwitched(isSwitched);

    a.recycle();
  }

  public void setSwitchListener(CompoundButton.OnCheckedChangeListener listener) {
    switchView.setOnCheckedChangeListener(listener);
  }
  /**
   * With the listener removed, a caller can use setSwitched without its own listener running for
   * that change.
   */
  public void clearSwitchListener() {
    switchView.setOnCheckedChangeListener(null);
  }

  public void setSwitched(boolean isSwitched) {
    switchView.setChecked(isSwitched);
  }
}
