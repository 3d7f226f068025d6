/*
 * Defines the fixed catalogue of quit milestones. Each one pairs a duration, given as an amount in
 * a named unit, with a title string resource and two drawables: a regular icon and a grey one.
 * Callers read these values only through the getters. The constants are declared from the shortest
 * milestone to the longest, so values() and ordinal() follow duration.
 */
package quavivik.herzberg.com.quavivik;

import com.herzberg.easyquitsdrinking.R;

enum QuitBadge {
    /**
     * Entries with amount 1 use singular title resources (hour, day, week, month, year), and
     * larger amounts use the plural ones. Runs of consecutive entries share one grey drawable
     * while each gets its own regular icon; for example, badge_1h through badge_9h all use
     * time_1_grey.
     */
    badge_1h("badge_1h", R.string.hour, 1, "HOURS", R.drawable.time_1, R.drawable.time_1_grey),

    badge_3h("badge_3h", R.string.hours, 3, "HOURS",R.drawable.time_2,R.drawable.time_1_grey),
    badge_6h("badge_6h", R.string.hours, 6, "HOURS",R.drawable.time_3,R.drawable.time_1_grey),
    badge_9h("badge_9h", R.string.hours, 9, "HOURS",R.drawable.time_4,R.drawable.time_1_grey),
    badge_12h("badge_12h", R.string.hours, 12, "HOURS",R.drawable.time_5,R.drawable.time_5_grey),
    badge_15h("badge_15h", R.string.hours, 15, "HOURS",R.drawable.time_6,R.drawable.time_5_grey),
    badge_20h("badge_20h", R.string.hours, 20, "HOURS",R.drawable.time_7,R.drawable.time_5_grey),
    /**
     * The amount is counted in this entry's own unit, so badge_1d holds 1 with DAYS rather than 24
     * with HOURS. It still falls between badge_20h and badge_30h, so comparing two badges means
     * converting their units first.
     */
    badge_1d("badge_1d", R.string.day, 1, "DAYS",R.drawable.time_8,R.drawable.time_5_grey),
    badge_30h("badge_30h", R.string.hours, 30, "HOURS",R.drawable.time_9,R.drawable.time_5_grey),
    badge_36h("badge_36h", R.string.hours, 36, "HOURS",R.drawable.time_10,R.drawable.time_10_grey),
    badge_40h("badge_40h", R.string.hours, 40, "HOURS",R.drawable.time_11,R.drawable.time_10_grey),
    badge_2d("badge_2d", R.string.days, 2, "DAYS",R.drawable.time_12,R.drawable.time_10_grey),
    badge_60h("badge_60h", R.string.hours, 60, "HOURS",R.drawable.time_13,R.drawable.time_10_grey),
    badge_3d("badge_3d", R.string.days, 3, "DAYS",R.drawable.time_14,R.drawable.time_10_grey),
    badge_80h("badge_80h", R.string.hours, 80, "HOURS",R.drawable.time_15,R.drawable.time_15_grey),
    badge_4d("badge_4d", R.string.days, 4, "DAYS",R.drawable.time_16,R.drawable.time_15_grey),
    badge_100h("badge_100h", R.string.hours, 100, "HOURS",R.drawable.time_17,R.drawable.time_15_grey),
    badge_5d("badge_5d", R.string.days, 5, "DAYS",R.drawable.time_18,R.drawable.time_15_grey),
    badge_6d("badge_6d", R.string.days, 6, "DAYS",R.drawable.time_19,R.drawable.time_19_grey),
    badge_150h("badge_150h", R.string.hours, 150, "HOURS",R.drawable.time_20,R.drawable.time_19_grey),
    badge_1w("badge_1w", R.string.week, 1, "WEEKS",R.drawable.time_21,R.drawable.time_19_grey),
    badge_200h("badge_200h", R.string.hours, 200, "HOURS",R.drawable.time_22,R.drawable.time_19_grey),
    badge_250h("badge_250h", R.string.hours, 250, "HOURS",R.drawable.time_28,R.drawable.time_23_grey),
    badge_2w("badge_2w", R.string.weeks, 2, "WEEKS",R.drawable.time_29,R.drawable.time_23_grey),
    badge_500h("badge_500h", R.string.hours, 500, "HOURS",R.drawable.time_30,R.drawable.time_23_grey),
    badge_3w("badge_3w", R.string.weeks, 3, "WEEKS",R.drawable.time_31,R.drawable.time_23_grey),
    badge_25d("badge_25d", R.string.days, 25, "DAYS",R.drawable.time_37,R.drawable.time_37_grey),
    badge_4w("badge_4w", R.string.weeks, 4, "WEEKS",R.drawable.time_38,R.drawable.time_37_grey),
    badge_1m("badge_1m", R.string.month, 1, "MONTHS",R.drawable.time_39,R.drawable.time_37_grey),
    badge_5w("badge_5w", R.string.weeks, 5, "WEEKS",R.drawable.time_40,R.drawable.time_37_grey),
    badge_1000h("badge_1000h", R.string.hours, 1000, "HOURS",R.drawable.time_41,R.drawable.time_58_grey),
    badge_6w("badge_6w", R.string.weeks, 6, "WEEKS",R.drawable.time_42,R.drawable.time_58_grey),
    badge_7w("badge_7w", R.string.weeks, 7, "WEEKS",R.drawable.time_43,R.drawable.time_58_grey),
    badge_2m("badge_2m", R.string.months, 2, "MONTHS",R.drawable.time_44,R.drawable.time_58_grey),
    badge_10w("badge_10w", R.string.weeks, 10, "WEEKS",R.drawable.time_49,R.drawable.time_45_grey),
    badge_2000h("badge_2000h", R.string.hours, 2000, "HOURS",R.drawable.time_50,R.drawable.time_45_grey),
    badge_3m("badge_3m", R.string.months, 3, "MONTHS",R.drawable.time_51,R.drawable.time_45_grey),
    badge_2500h("badge_2500h", R.string.hours, 2500, "HOURS",R.drawable.time_52,R.drawable.time_45_grey),
    badge_4m("badge_4m", R.string.months, 4, "MONTHS",R.drawable.time_53,R.drawable.time_62_grey),
    badge_3000h("badge_3000h", R.string.hours, 3000, "HOURS",R.drawable.time_54,R.drawable.time_62_grey),
    badge_6m("badge_6m", R.string.months, 6, "MONTHS",R.drawable.time_55,R.drawable.time_62_grey),
    badge_5000h("badge_5000h", R.string.hours, 5000, "HOURS",R.drawable.time_56,R.drawable.time_62_grey),
    badge_7m("badge_7m", R.string.months, 7, "MONTHS",R.drawable.time_57,R.drawable.time_49_grey),
    badge_250d("badge_250d", R.string.days, 250, "DAYS",R.drawable.time_58,R.drawable.time_49_grey),
    badge_9m("badge_9m", R.string.months, 9, "MONTHS",R.drawable.time_59,R.drawable.time_49_grey),
    badge_10m("badge_10m", R.string.months, 10, "MONTHS",R.drawable.time_60,R.drawable.time_49_grey),
    badge_7500h("badge_7500h", R.string.hours, 7500, "HOURS",R.drawable.time_61,R.drawable.time_53_grey),
    badge_11m("badge_11m", R.string.months, 11, "MONTHS",R.drawable.time_62,R.drawable.time_53_grey),
    badge_1y("badge_1y", R.string.year, 1, "YEARS",R.drawable.time_63,R.drawable.time_53_grey),
    badge_10000h("badge_10000h", R.string.hours, 10000, "HOURS",R.drawable.time_64,R.drawable.time_53_grey),
    badge_15m("badge_15m", R.string.months, 15, "MONTHS",R.drawable.time_65,R.drawable.time_53_grey),
    /**
     * From here on, entries reuse drawables from earlier ones. badge_500d and badge_1000d use
     * time_14 like badge_3d, but with time_37_grey. The month badges from badge_20m to badge_100m
     * reuse badge_1w's pair, and the year badges from badge_2y reuse badge_15m's pair, so editing
     * one of these drawables changes every badge that shares it.
     */
    badge_500d("badge_500d", R.string.days, 500, "DAYS",R.drawable.time_14,R.drawable.time_37_grey),
    badge_20m("badge_20m", R.string.months, 20, "MONTHS",R.drawable.time_21,R.drawable.time_19_grey),
    badge_2y("badge_2y", R.string.years, 2, "YEARS",R.drawable.time_65,R.drawable.time_53_grey),
    badge_30m("badge_30m", R.string.months, 30, "MONTHS",R.drawable.time_21,R.drawable.time_19_grey),
    badge_1000d("badge_1000d", R.string.days, 1000, "DAYS",R.drawable.time_14,R.drawable.time_37_grey),
    badge_3y("badge_3y", R.string.years, 3, "YEARS",R.drawable.time_65,R.drawable.time_53_grey),
    badge_40m("badge_40m", R.string.months, 40, "MONTHS",R.drawable.time_21,R.drawable.time_19_grey),
    badge_4y("badge_4y", R.string.years, 4, "YEARS",R.drawable.time_65,R.drawable.time_53_grey),
    badge_50m("badge_50m", R.string.months, 50, "MONTHS",R.drawable.time_21,R.drawable.time_19_grey),
    badge_5y("badge_5y", R.string.years, 5, "YEARS",R.drawable.time_65,R.drawable.time_53_grey),
    badge_6y("badge_6y", R.string.years, 6, "YEARS",R.drawable.time_65,R.drawable.time_53_grey),
    badge_75m("badge_75m", R.string.months, 75, "MONTHS",R.drawable.time_21,R.drawable.time_19_grey),
    badge_7y("badge_7y", R.string.years, 7, "YEARS",R.drawable.time_65,R.drawable.time_53_grey),
    badge_8y("badge_8y", R.string.years, 8, "YEARS",R.drawable.time_65,R.drawable.time_53_grey),
    badge_100m("badge_100m", R.string.months, 100, "MONTHS",R.drawable.time_21,R.drawable.time_19_grey),
    badge_9y("badge_9y", R.string.years, 9, "YEARS",R.drawable.time_65,R.drawable.time_53_grey),
    badge_10y("badge_10y", R.string.years, 10, "YEARS",R.drawable.time_65,R.drawable.time_53_grey),
    /**
     * This semicolon ends the constant list. Inserting a badge anywhere other than the end shifts
     * the ordinal of every later badge and its place in values().
     */
    ;

    /**
     * Holds the same text as the constant's own name() for every entry declared here.
     */
    private final String badgeName;
    /**
     * A string resource id; together with amount it gives the label, for example 3 with the hours
     * string for badge_3h.
     */
    private final int titleRes;
    /**
     * A count in the unit field, not in hours; badge_2w holds 2.
     */
    private final int amount;
    /**
     * One of the uppercase words HOURS, DAYS, WEEKS, MONTHS or YEARS, which match the names of
     * java.time.temporal.ChronoUnit constants.
     */
    private final String unit;
    /**
     * Drawable resource id of the regular icon; later badges share some of these ids.
     */
    private final int iconRes;
    /**
     * Drawable resource id of the grey icon, shared by whole runs of neighbouring badges rather
     * than unique to each one.
     */
    private final int greyIconRes;

    /**
     * Stores the six values unchanged; every field is final, so a badge's data is fixed once the
     * enum is loaded.
     */
    QuitBadge(String badgeName, int titleRes, int amount, String unit, int iconRes, int greyIconRes) {
        this.badgeName = badgeName;
        this.titleRes = titleRes;
        this.amount = amount;
        this.unit = unit;
        this.iconRes = iconRes;
        this.greyIconRes = greyIconRes;
    }

    /**
     * Returns the unit word that amount is measured in; read it together with getAmount.
     */
    public String getUnit() {
        return unit;
    }

    /**
     * Returns the shared grey drawable id; several badges can return the same value.
     */
    public int getGreyIconRes() {
        return greyIconRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * Returns the singular resource when amount is 1 and the plural resource otherwise, as the
     * entries are declared.
     */
    public int getTitleRes() {
        return titleRes;
    }

    /**
     * Returns the count in getUnit's unit, for example 1000 for badge_1000h and 10 for badge_10y.
     */
    public int getAmount() {
        return amount;
    }
}
