/*
 * Captures the application context once, in Application.onCreate, into a static field that other
 * code reads.
 */
package com.tormeria.divi;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for FoodDataSource.getInstance().
 */
public class MyApp extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
