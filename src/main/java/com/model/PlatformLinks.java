/*
 * Serializable pair of app and web link objects that CarouselElement.parseLinks builds from JSON.
 */
package com.model;

import java.io.Serializable;

public class PlatformLinks implements Serializable {
    private AppLinks app;
    private WebLinks web;

    public AppLinks getApp() {
        return app;
    }

    public WebLinks getWeb() {
        return web;
    }
}
