/*
 * Ties each help topic to an id string, a name string resource and a drawable, with getters for
 * the two resources.
 */
package quavivik.herzberg.com.quavivik;

import com.herzberg.easyquitsdrinking.R;

public enum HelpCategory {
    REDUCESTRESS("HELPID_REDUCESTRESS", R.string.reducingStress, R.drawable.reducingstress),
    MOODANDANGER("HELPID_MOODANDANGER",R.string.moodAndAnger, R.drawable.moodandanger),
    COMMONTRIGGERS("HELPID_COMMONTRIGGERS",R.string.commonTriggers, R.drawable.commontriggers),
    /**
     * Uses the same name string and drawable as HealthMilestone.WEIGHT_LOSS, so changing either
     * resource affects both enums.
     */
    WEIGHTLOSS("HELPID_WEIGHTLOSS", R.string.weightLoss, R.drawable.weightloss),
    IMPROVINGSLEEP("HELPID_IMPROVINGSLEEP",R.string.improvingSleep, R.drawable.sleepimprovment),
    /**
     * Shares the mental_health name string with HealthMilestone.MENTAL_HEALTH but has its own
     * drawable.
     */
    MENTALSTRENGTH("HELPID_MENTALSTRENGTH",R.string.mental_health, R.drawable.mentalstrength);

    private final String helpId;
    private final int nameRes;
    private final int drawableRes;

    HelpCategory(String helpId, int nameRes, int drawableRes) {
        this.helpId = helpId;
        this.nameRes = nameRes;
        this.drawableRes = drawableRes;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public int getNameRes() {
        return nameRes;
    }
}
