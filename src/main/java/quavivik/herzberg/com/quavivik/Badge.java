/*
 * Defines a fixed, ordered set of drink-count milestones. Each one pairs a threshold with two
 * drawable resource ids, one from the cigarette_ series and one from the grey_cigarette_ series.
 * Constants are declared in strictly ascending drinkCount order, from 5 to 10000, so ordinal order
 * and threshold order agree. The constructor also builds a name string from the count, and the
 * three getters expose the threshold and both drawable ids.
 */
package quavivik.herzberg.com.quavivik;

import com.herzberg.easyquitsdrinking.R;

enum Badge {
    /**
     * Up to 2500 the first drawable changes every second constant, so 5 and 10 share cigarette_1
     * and 2000 and 2500 share cigarette_17.
     */
    badge_5Drinks(5, R.drawable.cigarette_1, R.drawable.grey_cigarette_1),
    badge_10Drinks(10, R.drawable.cigarette_1, R.drawable.grey_cigarette_1),
    badge_15Drinks(15, R.drawable.cigarette_2, R.drawable.grey_cigarette_1),
    badge_20Drinks(20, R.drawable.cigarette_2, R.drawable.grey_cigarette_1),
    badge_25Drinks(25, R.drawable.cigarette_3, R.drawable.grey_cigarette_1),
    badge_30Drinks(30, R.drawable.cigarette_3, R.drawable.grey_cigarette_1),
    /**
     * The second drawable advances more slowly. grey_cigarette_1 covers 5 through 30,
     * grey_cigarette_2 covers 40 through 100, and grey_cigarette_3 covers 125 through 250.
     */
    badge_40Drinks(40, R.drawable.cigarette_4, R.drawable.grey_cigarette_2),
    badge_50Drinks(50, R.drawable.cigarette_4, R.drawable.grey_cigarette_2),
    badge_60Drinks(60, R.drawable.cigarette_5, R.drawable.grey_cigarette_2),
    badge_75Drinks(75, R.drawable.cigarette_5, R.drawable.grey_cigarette_2),
    badge_90Drinks(90, R.drawable.cigarette_6, R.drawable.grey_cigarette_2),
    badge_100Drinks(100, R.drawable.cigarette_6, R.drawable.grey_cigarette_2),
    badge_125Drinks(125, R.drawable.cigarette_7, R.drawable.grey_cigarette_3),
    badge_150Drinks(150, R.drawable.cigarette_7, R.drawable.grey_cigarette_3),
    badge_175Drinks(175, R.drawable.cigarette_8, R.drawable.grey_cigarette_3),
    badge_200Drinks(200, R.drawable.cigarette_8, R.drawable.grey_cigarette_3),
    badge_225Drinks(225, R.drawable.cigarette_9, R.drawable.grey_cigarette_3),
    badge_250Drinks(250, R.drawable.cigarette_9, R.drawable.grey_cigarette_3),
    badge_275Drinks(275, R.drawable.cigarette_10, R.drawable.grey_cigarette_4),
    badge_300Drinks(300, R.drawable.cigarette_10, R.drawable.grey_cigarette_4),
    badge_350Drinks(350, R.drawable.cigarette_11, R.drawable.grey_cigarette_4),
    badge_400Drinks(400, R.drawable.cigarette_11, R.drawable.grey_cigarette_4),
    badge_450Drinks(450, R.drawable.cigarette_12, R.drawable.grey_cigarette_5),
    badge_500Drinks(500, R.drawable.cigarette_12, R.drawable.grey_cigarette_5),
    badge_600Drinks(600, R.drawable.cigarette_13, R.drawable.grey_cigarette_6),
    badge_700Drinks(700, R.drawable.cigarette_13, R.drawable.grey_cigarette_6),
    badge_800Drinks(800, R.drawable.cigarette_14, R.drawable.grey_cigarette_7),
    badge_900Drinks(900, R.drawable.cigarette_14, R.drawable.grey_cigarette_7),
    badge_1000Drinks(1000, R.drawable.cigarette_15, R.drawable.grey_cigarette_8),
    badge_1250Drinks(1250, R.drawable.cigarette_15, R.drawable.grey_cigarette_8),
    badge_1500Drinks(1500, R.drawable.cigarette_16, R.drawable.grey_cigarette_9),
    badge_1750Drinks(1750, R.drawable.cigarette_16, R.drawable.grey_cigarette_9),
    badge_2000Drinks(2000, R.drawable.cigarette_17, R.drawable.grey_cigarette_10),
    badge_2500Drinks(2500, R.drawable.cigarette_17, R.drawable.grey_cigarette_10),
    /**
     * From 3000 the steps widen to 1000, and both drawable ids advance by one per constant. They
     * end at cigarette_25 and grey_cigarette_18 for 10000.
     */
    badge_3000Drinks(3000, R.drawable.cigarette_18, R.drawable.grey_cigarette_11),
    badge_4000Drinks(4000, R.drawable.cigarette_19, R.drawable.grey_cigarette_12),
    badge_5000Drinks(5000, R.drawable.cigarette_20, R.drawable.grey_cigarette_13),
    badge_6000Drinks(6000, R.drawable.cigarette_21, R.drawable.grey_cigarette_14),
    badge_7000Drinks(7000, R.drawable.cigarette_22, R.drawable.grey_cigarette_15),
    badge_8000Drinks(8000, R.drawable.cigarette_23, R.drawable.grey_cigarette_16),
    badge_9000Drinks(9000, R.drawable.cigarette_24, R.drawable.grey_cigarette_17),
    badge_10000Drinks(10000, R.drawable.cigarette_25, R.drawable.grey_cigarette_18);


    private final int iconRes;
    private final int greyIconRes;
    /**
     * Threshold this milestone stands for; it is unique per constant and rises with the ordinal.
     */
    private final int drinkCount;

    private final String name;

    Badge(int drinkCount, int iconRes, int greyIconRes) {
        // Built from the count so it spells the constant's identifier, for example 250 gives
        // "badge_250Drinks". A new constant must follow the badge_<count>Drinks pattern for this
        // string to match its name.
        name = "badge_" + drinkCount + "Drinks";
        this.drinkCount = drinkCount;
        this.iconRes = iconRes;
        this.greyIconRes = greyIconRes;
    }

    /**
     * Returns the id from the grey_cigarette_ series, which is often shared across several
     * neighbouring thresholds.
     */
    public int getGreyIconRes() {
        return greyIconRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getDrinkCount() {
        return drinkCount;
    }


}
