/*
 * Binds MainActivity's layout views to its fields. The constructor looks up each view by ID inside
 * the given source view and assigns it, and unbind() clears the same nine fields. Each lookup uses
 * ButterKnife's findRequiredViewAsType, which throws if the view is missing or has the wrong type
 * and puts the quoted field name in the message.
 */
package com.view.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.rocstar.tv.es.R;
import com.viewmodel.GridDrawerLayout;
import com.obrora.CustomHorizontalGridView;

import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * source must be the root of a layout that contains every one of these IDs, or construction
   * fails at the first missing view.
   */
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentLayout'", FrameLayout.class);
    target.backButtonMenu = Utils.findRequiredViewAsType(source, R.id.back_button_menu, "field 'backButtonMenu'", TextView.class);
    target.menuDashboardTitle = Utils.findRequiredViewAsType(source, R.id.menu_dashboard_title, "field 'menuDashboardTitle'", TextView.class);
    target.menuDashboardLogo = Utils.findRequiredViewAsType(source, R.id.menu_dashboard_logo, "field 'menuDashboardLogo'", ImageView.class);
    target.backButtonMenuIcon = Utils.findRequiredViewAsType(source, R.id.back_button_menu_icon, "field 'backButtonMenuIcon'", ImageView.class);
    target.menuBlackLine = Utils.findRequiredViewAsType(source, R.id.menu_black_line, "field 'menuBlackLine'", RelativeLayout.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", GridDrawerLayout.class);
    target.navigationDrawer = Utils.findRequiredViewAsType(source, R.id.navigation_drawer, "field 'navigationDrawer'", RelativeLayout.class);
    target.menuRecyclerView = Utils.findRequiredViewAsType(source, R.id.menu_recycler_view, "field 'menuRecyclerView'", CustomHorizontalGridView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Unbinding works only once: the first call nulls target, so a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the activity's references to the view tree after unbind.
    target.contentLayout = null;
    target.backButtonMenu = null;
    target.menuDashboardTitle = null;
    target.menuDashboardLogo = null;
    target.backButtonMenuIcon = null;
    target.menuBlackLine = null;
    target.drawerLayout = null;
    target.navigationDrawer = null;
    target.menuRecyclerView = null;
  }
}
