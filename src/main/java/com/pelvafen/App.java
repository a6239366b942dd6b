package com.pelvafen;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口,提供全局Context
 */
public class App extends Application {

    private static Context context;

    public App() {
        // Set as early as possible, so static initializers that run before onCreate find it.
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}
