/*
 * Lists the five kinds of main button, each declared with a code from 1 to 5.
 */
package com.zendarel.welcometoibiza.types;

public enum MainButtonType
{
    MainButtonTypeSections(1),
    MainButtonTypeCategories(2),
    MainButtonTypeScreenCalendar(3),
    MainButtonTypeScreenDailyMenu(4),
    MainButtonTypeScreenByZones(5);

    MainButtonType(int code) {
    }
}
