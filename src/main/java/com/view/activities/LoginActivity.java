/*
 * Hosts the login screen. onCreate sets the country to "ES", reads an optional content asset and
 * carousel element from the launching intent, and adds a LoginFragment to the login container. The
 * fragment is built with the asset when one was passed, and in auto-login mode otherwise. Back
 * presses go to the fragment first: if it can go back, its state is reset; if not, an exit
 * confirmation dialog appears. Digit keys are swallowed.
 */
package com.view.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import app.player.support.AuthUtils;
import app.player.support.DialogHelper;

import com.model.CarouselElement;
import com.model.ContentAsset;
import com.rocstar.tv.es.R;
import com.view.fragments.LoginFragment;

import base.BaseActivity;

public class LoginActivity extends BaseActivity implements com.view.fragments.BaseFragment.BaseFragmentMarker {

    private LoginFragment loginFragment;
    private ContentAsset asset;
    private CarouselElement carouselElement;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        AuthUtils.setCountry(getBaseContext(),"ES");

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            if (extras.containsKey("asset_title_extra")) {
                asset = (ContentAsset) extras.getSerializable("asset_title_extra");
                // This expects the extras under this key to hold a ContentAsset whose getMovie()
                // is non-null; otherwise the cast or this call throws.
                asset.getMovie().setContentUrl(null);
                // If this key is absent, getSerializable returns null, and the fragment receives a
                // null carousel element.
                carouselElement = (CarouselElement) extras.getSerializable("carousel_element_extra");
            }
        }
        if (asset != null) {
            loginFragment = LoginFragment.newInstanceWithAsset(false, asset, carouselElement);
            addFragment(R.id.login_container, loginFragment, "LoginFragment", false);
        } else {
            loginFragment = LoginFragment.newInstanceAutoLogin(false);
            addFragment(R.id.login_container, loginFragment, "LoginFragment", false);
        }
    }


    @Override
    public void onBackPressed() {
        // loginFragment is assigned on both branches of onCreate, so it is set by the time back is
        // pressed.
        if (loginFragment.canGoBack()) {
            loginFragment.resetState();
        } else {
            DialogHelper.showTwoButtonDialog(this, false,
                    R.string.dialog_exit_title, R.string.dialog_exit_message,
                    R.string.dialog_exit_button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            System.exit(0);
                            finish();
                        }
                    },
                    R.string.dialog_exit_button_cancel, (dialog, which) -> onExitCancelled(dialog, which));
        }
    }

    /**
     * The cancel button runs no action of its own.
     */
    private static void onExitCancelled(DialogInterface dialog, int which) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys 0 to 9 return true, which marks them as handled so they never reach BaseActivity.
        // All other keys fall through to super.
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
