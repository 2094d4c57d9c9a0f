/*
 * Names the kinds of app section, each with a fixed numeric code from 1 to 8 that getCode returns
 * and fromCode maps back.
 */
package com.zendarel.welcometoibiza.types;

public enum SectionType
{
    SectionTypeDiscover(1),
    SectionTypeBeaches(2),
    SectionTypeParties(3),
    SectionTypeRestaurants(4),
    SectionTypeGuide(5),
    SectionTypeSchedule(6),
    SectionTypeAware(7),
    SectionTypeClubs(8);


    private final int code;

    SectionType(int code) {
        this.code = code;
    }

    /**
     * Reverses getCode for codes 1 to 8. Any other code, such as 0 or 9, falls back to
     * SectionTypeDiscover instead of failing.
     */
    public static SectionType fromCode(int code) {
        switch (code) {
            case 1:
                return SectionTypeDiscover;
            case 2:
                return SectionTypeBeaches;
            case 3:
                return SectionTypeParties;
            case 4:
                return SectionTypeRestaurants;
            case 5:
                return SectionTypeGuide;
            case 6:
                return SectionTypeSchedule;
            case 7:
                return SectionTypeAware;
            case 8:
                return SectionTypeClubs;
        }
        return SectionTypeDiscover;
    }

    public int getCode() {
        return code;
    }
}
