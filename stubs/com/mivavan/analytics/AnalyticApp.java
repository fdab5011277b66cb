package com.mivavan.analytics;

import android.app.Application;

/**
 * Stand-in for the maker's analytics library: the Application base class that started its usage
 * tracking. No analytics service is rebuilt; this is a plain Application.
 */
public class AnalyticApp extends Application {
}
