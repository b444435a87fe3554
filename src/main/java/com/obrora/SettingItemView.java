/*
 * A settings row showing a label and a value taken from its XML attributes; the value can be read
 * and replaced at run time. The constructor inflates the row layout into itself, then binds the
 * two text views through ButterKnife, then reads the attributes. Binding must come before the
 * reads are applied, because both text views are null until ButterKnife.bind runs.
 */
package com.obrora;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;


import butterknife.BindView;
import butterknife.ButterKnife;

import com.rocstar.tv.es.R;

public class SettingItemView extends LinearLayout {

  @BindView(R.id.settings_item_label_text_view) TextView labelTextView;
  @BindView(R.id.settings_item_value_text_view) TextView valueTextView;

  public SettingItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(attrs, 0);
  }

  private void initView(AttributeSet attrs, int defStyle) {
    View.inflate(getContext(), R.layout.item_settings, this);
    ButterKnife.bind(this);

    TypedArray a = getContext().obtainStyledAttributes(
            attrs, R.styleable.SettingItemView, defStyle, 0);

    // Indices follow the order of R.styleable.SettingItemView; an attribute left out of the
    // XML gives null here.
    String label = a.getString(0);
    String value = a.getString(1);

    labelTextView.setText(label);
    setValue(value);

    // Recycling must follow both reads, because the TypedArray may not be used after it is
    // returned.
    a.recycle();
  }

  public String getValue() {
    return valueTextView.getText().toString();
  }

  public void setValue(String value) {
    valueTextView.setText(value);
  }
}
