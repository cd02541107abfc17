/*
 * Base activity that, before calling the superclass onCreate, binds protected fields to the shared
 * AppHelper and Analytics instances, to the preferences returned by AppHelper.getPrefs and to the
 * VerseRepository for this context. Several field names alias each of these objects.
 */
package catholic.bible.daily.readings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import catholic.bible.daily.readings.helpers.Analytics;
import catholic.bible.daily.readings.helpers.AppHelper;
import catholic.bible.daily.readings.helpers.VerseRepository;

/**
 * Base of every screen. The screens read the same few objects under different field names, so
 * each name below is bound here, in onCreate, before a subclass's onCreate body continues.
 */
public class BaseActivity extends AppCompatActivity {

    // The activity itself (dialogs are built on it)
    protected Context context;
    /**
     * Also the activity itself, not the application context.
     */
    protected Context appContext;

    // The "BiblePreferences" file, the same one AppHelper.getPrefs returns
    protected SharedPreferences prefs;
    protected SharedPreferences preferences;

    // The one AppHelper
    protected AppHelper appHelper;
    protected AppHelper helper;
    protected AppHelper utils;

    protected Analytics analytics;

    // The one data access object
    protected VerseRepository verseRepository;
    protected VerseRepository bibleDb;
    protected VerseRepository bibleData;
    protected VerseRepository repository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        appContext = this;

        appHelper = AppHelper.instance;
        helper = appHelper;
        utils = appHelper;

        prefs = appHelper.getPrefs(this);
        preferences = prefs;

        analytics = Analytics.instance;

        verseRepository = VerseRepository.getInstance(this);
        bibleDb = verseRepository;
        bibleData = verseRepository;
        repository = verseRepository;

        // Runs last, so every field is already set while AppCompatActivity.onCreate runs and
        // before a subclass continues after its own super.onCreate call. The aliases are separate
        // references: assigning one later does not change the others.
        super.onCreate(savedInstanceState);
    }
}
