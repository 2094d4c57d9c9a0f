/*
 * Locale and text helpers: read a string resource in a chosen locale without changing the app's
 * visible language, strip accents, and map section types to fixed Spanish labels.
 */
package com.zendarel.welcometoibiza.helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.zendarel.welcometoibiza.types.SectionType;

import java.text.Normalizer;
import java.util.Locale;

public class LocaleUtils {

    public static String getLocalizedText(Context context, Locale locale, int id) {
        String localizedText;
        // From API 17 a separate configuration context is created, so the shared Resources object
        // is not modified.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration conf = new Configuration(context.getResources().getConfiguration());
            conf.setLocale(locale);
            Context localizedContext = context.createConfigurationContext(conf);
            localizedText = localizedContext.getText(id).toString();
        } else {
            Resources resources = context.getResources();
            Configuration conf = resources.getConfiguration();
            // Older devices temporarily switch the shared configuration to the requested locale,
            // read the string, then put the old locale back.
            Locale oldLocale = conf.locale;
            conf.locale = locale;
            resources.updateConfiguration(conf, null);
            localizedText = resources.getString(id);
            conf.locale = oldLocale;
            resources.updateConfiguration(conf, null);
        }
        return localizedText;
    }

    public static String stripAccents(String s) {
        String output;
        if (s != null) {
            // NFD splits accented letters into a base letter plus combining marks, and the next
            // step removes every non-ASCII character, e.g. "Guía" becomes "Guia"; letters outside
            // ASCII with no base form vanish entirely.
            output = Normalizer.normalize(s, Normalizer.Form.NFD);
            output = output.replaceAll("[^\\p{ASCII}]", "");
        } else {
            output = null;
        }
        return output;
    }

    public static String getSectionTypeName(SectionType sectionType) {
        switch (sectionType) {
            case SectionTypeDiscover:
                return "Descubrir";
            case SectionTypeBeaches:
                return "Playas";
            case SectionTypeParties:
                return "Fiesta";
            case SectionTypeRestaurants:
                return "Restaurante";
            case SectionTypeGuide:
                return "Guia";
            case SectionTypeSchedule:
                return "Agenda";
            // Unmatched types give an empty string; a null sectionType throws in the switch
            // instead.
            default:
                return "";
        }
    }
}
