/*
 * Assigns the EpgController to a ChannelChangePreviewToastView's controller field directly.
 */
package com.obrora;

import app.epg.EpgController;

public final class ChannelChangePreviewToastViewFieldInjector {

    public static void injectController(ChannelChangePreviewToastView target, EpgController controller) {
        target.controller = controller;
    }
}
