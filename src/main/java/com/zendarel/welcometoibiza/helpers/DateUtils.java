/*
 * Static helpers that convert between dd-MM-yyyy strings and Calendar objects and format a
 * Calendar as weekday, day, month and year text in the default locale.
 */
package com.zendarel.welcometoibiza.helpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static Calendar parseDate(String stringDate) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        try {
            // On a ParseException the calendar keeps the current time, so unparseable input
            // becomes "now".
            calendar.setTime(format.parse(stringDate));
        } catch (ParseException e) {
        }
        return calendar;
    }

    public static String formatLongDate(Calendar calendar) {
        Date date = calendar.getTime();
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE d MMMM yyyy");
        return simpleDateformat.format(date);
    }

    public static String formatShortDate(Calendar calendar) {
        Date date = calendar.getTime();
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("dd-MM-yyyy");
        return simpleDateformat.format(date);
    }
}
