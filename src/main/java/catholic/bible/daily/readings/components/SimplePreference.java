/*
 * Preference subclass that adds no behaviour: each constructor only passes its arguments on to the
 * matching Preference constructor.
 */
package catholic.bible.daily.readings.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

/**
 * Пункт настроек без дополнительной логики.
 */
public class SimplePreference extends Preference {
    public SimplePreference(Context context) {
        super(context);
    }

    /**
     * The two-argument form is the one used when the preference is inflated from XML.
     */
    public SimplePreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SimplePreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
