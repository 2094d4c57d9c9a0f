/*
 * Maps the device's default locale language to a host-name prefix for localized endpoints: Spanish
 * gets no prefix, French and Italian get their own code plus a dot, and every other language gets
 * "en.". isSpanish reports whether that language is Spanish.
 */
package com.zendarel.welcometoibiza.helpers;

import java.util.Locale;

public class LanguageUtils {

    public static String getLanguagePrefix(){
        String prefix;
        String language = Locale.getDefault().getLanguage();
        if(language.equals("es")){
            prefix = "";
        }else if(language.equals("fr") || language.equals("it")){
            prefix = language + ".";
        }else{
            prefix = "en.";
        }

        return prefix;
    }

    public static boolean isSpanish(){
        String language = Locale.getDefault().getLanguage();
        if(language.equals("es")){
            return true;
        }else{
            return false;
        }
    }

}
