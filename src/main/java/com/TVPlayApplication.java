package com;

import android.app.Application;
import android.content.Context;

import app.inject.AppComponent;
import app.inject.DaggerApplicationComponent;

/**
 * The application class named in the manifest. It builds the component before any activity,
 * fragment, view or view model asks AppComponent for its fields.
 */
public class TVPlayApplication extends Application {
    private static TVPlayApplication instance;

    public static TVPlayApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppComponent.init(DaggerApplicationComponent.builder().application(this).build());
    }
}
