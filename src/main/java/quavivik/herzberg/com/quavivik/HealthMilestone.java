/*
 * Lists the health milestones, each with a name string resource, the number of hours after
 * quitting it takes, an explanation string resource and a drawable; the getters only return these
 * fixed values.
 */
package quavivik.herzberg.com.quavivik;

import com.herzberg.easyquitsdrinking.R;

/**
 * Constants run in ascending hour order, from 24 (one day) to 87600 (ten years of 8760).
 * HealthBadgeAdapter shows values() in this order, so a new constant placed by its hours keeps the
 * badges sorted.
 */
enum HealthMilestone {
    BLOOD_ALCOHOL(R.string.blood_alcohol, 24, R.string.BLOOD_ALCOHOL, R.drawable.blooddrop),
    CELL_REGENERATION(R.string.cellRegeneration, 72, R.string.CELL_REGENERATION, R.drawable.cell),
    WITHDRAWAL_SYMPTOMS(R.string.withdrawalSymptoms, 168, R.string.WITHDRAWAL_SYMPTOMS, R.drawable.withdrawalsymptoms),
    PHYSICAL_HEALTH(R.string.physicalHealth, 336, R.string.PHYSICAL_HEALTH, R.drawable.selflove),
    SLEEP_QUALITY(R.string.sleepQuality, 432, R.string.sleepQuality_Expl, R.drawable.sleepimprovment),
    NEURONS(R.string.neurons, 504, R.string.NEURONS_EXPL, R.drawable.neurons),
    SKIN_HEALTH(R.string.skinHealth, 672, R.string.skinHealth_Expl, R.drawable.skin),
    GREY_MATTER(R.string.grey_matter, 720, R.string.GREY_MATTER, R.drawable.greymatter),
    COGNITIVE_FUNCTIONS(R.string.cognitiveFunctions, 1440, R.string.COGNITIVE_FUNCTIONS, R.drawable.cognitivefunctions),
    MENTAL_HEALTH(R.string.mental_health, 2160, R.string.MENTAL_HEALTH, R.drawable.mentalhealth),
    WEIGHT_LOSS(R.string.weightLoss, 2880, R.string.WEIGHT_LOSS, R.drawable.weightloss),
    FERTILITY(R.string.fertility, 3360, R.string.fertility_Expl, R.drawable.fertility2),
    FITNESS(R.string.fitness, 4320, R.string.FITNESS, R.drawable.fitness),
    HAIR(R.string.hair, 6480, R.string.hair_Expl, R.drawable.hair),
    /**
     * 8760 is 365 days of 24 hours, the same year length HealthBadgeAdapter uses to split the
     * hours left.
     */
    LIVER_HEALTH(R.string.liver_health, 8760, R.string.LIVER_HEALTH, R.drawable.liver),
    HEART_DISEASE(R.string.heart_disease, 17520, R.string.HEART_DISEASE, R.drawable.heartdisease),
    STROKE(R.string.stroke_death, 43800, R.string.STROKE, R.drawable.strokedeath),
    CANCER(R.string.cancer, 87600, R.string.CANCER, R.drawable.lungcancer );

    private final int nameRes;
    /**
     * Used as the divisor for badge percentages, so it must stay above zero.
     */
    private final int hours;
    private final int explanationRes;
    private final int imageRes;

    HealthMilestone(int nameRes, int hours, int explanationRes, int imageRes) {
        this.nameRes = nameRes;
        this.hours = hours;
        this.explanationRes = explanationRes;
        this.imageRes = imageRes;
    }

    public int getExplanationRes() {
        return explanationRes;
    }

    public int getHours() {
        return hours;
    }

    public int getNameRes() {
        return nameRes;
    }

    public int getImageRes() {
        return imageRes;
    }
}
