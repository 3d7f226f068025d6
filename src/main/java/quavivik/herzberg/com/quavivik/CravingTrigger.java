/*
 * Defines the fixed set of craving triggers as enum constants. Each one bundles a string id, a
 * category string and an int label value, which the three getters return unchanged. Each id is
 * "ID" followed by the constant's name. The categories come from six values: FEELINGS,
 * FOODANDDRINKS, ACTIVITY, PLACES, PEOPLE and CUSTOM. All three fields are final, so nothing here
 * changes after the constants are created.
 */
package quavivik.herzberg.com.quavivik;

import com.herzberg.easyquitsdrinking.R;

public enum CravingTrigger {
    /**
     * values() returns the constants in this declaration order, and ordinal() counts from STRESS
     * at 0. Inserting a new trigger anywhere in the list therefore shifts the ordinal of every
     * constant after it, including the ten custom slots.
     */
    STRESS("IDSTRESS", "FEELINGS", R.string.stress),
    COFFEE("IDCOFFEE", "FOODANDDRINKS", R.string.coffee),
    SMOKING("IDSMOKING", "ACTIVITY" , R.string.smoking ),
    INTIMACY("IDINTIMACY", "ACTIVITY" , R.string.intimacy),
    DRIVING("IDDRIVING", "ACTIVITY",  R.string.driving),
    WORKPLACE("IDWORKPLACE", "PLACES", R.string.workplace),
    ANGER("IDANGER", "FEELINGS", R.string.anger),
    PARTY("IDPARTY",  "ACTIVITY", R.string.party),
    HUNGER("IDHUNGER", "FEELINGS", R.string.hunger),
    BOSS("IDBOSS",  "PEOPLE", R.string.boss),
    COWORKERS("IDCOWORKERS",  "PEOPLE", R.string.coworkers),
    PARTNER("IDPARTNER",  "PEOPLE", R.string.partner),
    CLUB("IDCLUB",  "PLACES", R.string.club),
    BAR("IDBAR", "PLACES",  R.string.bar),
    BREAKFAST("IDBREAKFAST", "FOODANDDRINKS",  R.string.breakfast),
    INTERNET("IDINTERNET", "ACTIVITY",  R.string.internet),
    GAMING("IDGAMING", "ACTIVITY",  R.string.gaming),
    ARGUING("IDARGUING", "ACTIVITY",  R.string.arguing),
    PHONECALL("IDPHONECALL",  "ACTIVITY", R.string.phonecall),
    BREAK("IDBREAK",  "ACTIVITY", R.string.break_),
    SWEETS("IDSWEETS", "FOODANDDRINKS", R.string.sweets),
    LUNCH("IDLUNCH", "FOODANDDRINKS",  R.string.lunch),
    DINNER("IDDINNER", "FOODANDDRINKS",  R.string.dinner),
    SADNESS("IDSADNESS", "FEELINGS",  R.string.sadness),
    BOREDOM("IDBOREDOM", "FEELINGS", R.string.boredom),
    HAPPINESS("IDHAPPINESS", "FEELINGS", R.string.happiness),
    BALCONY("IDBALCONY", "PLACES",  R.string.balcony),
    RESTAURANT("IDRESTAURANT", "PLACES",  R.string.restaurant),
    SOCIALEVENTS("IDSOCIALEVENTS", "PLACES",  R.string.social_event),
    LONELINESS("IDLONELINESS", "FEELINGS",  R.string.loneliness),
    EMBARRASSMENT("IDEMBARRASSMENT",  "FEELINGS", R.string.embarrassment),
    LOVE("IDLOVE", "FEELINGS",  R.string.love),
    PANIC("IDPANIC", "FEELINGS",  R.string.panic),
    REJECTION("IDREJECTION",  "FEELINGS", R.string.rejection),
    WORRY("IDWORRY",  "FEELINGS", R.string.worry),
    GRIEF("IDGRIEF", "FEELINGS", R.string.grief),
    ANXIOUS("IDANXIOUS", "FEELINGS",  R.string.anxious),
    TIRED("IDTIRED", "FEELINGS",  R.string.tired),
    EXCITED("IDEXCITED", "FEELINGS",  R.string.excited),
    PRIDE("IDPRIDE", "FEELINGS",  R.string.pride),
    ANNOYANCE("IDANNOYANCE", "FEELINGS",  R.string.annoyance),
    ENVY("IDENVY", "FEELINGS",  R.string.envy),
    FEAR("IDFEAR", "FEELINGS",  R.string.fear),
    HATE("IDHATE", "FEELINGS",  R.string.hate),
    SURPRISE("IDSURPRISE", "FEELINGS",  R.string.surprise),
    CONFIDENCE("IDCONFIDENCE", "FEELINGS",  R.string.confidence),
    JEALOUSY("IDJEALOUSY", "FEELINGS",  R.string.jealousy),
    PAIN("IDPAIN", "FEELINGS",  R.string.pain),
    HEARTBREAK("IDHEARTBREAK", "FEELINGS",  R.string.heartbreak),
    BESTFRIEND("IDBESTFRIEND", "PEOPLE",  R.string.best_friend),
    FATHER("IDFATHER", "PEOPLE",  R.string.father),
    MOTHER("IDMOTHER", "PEOPLE",  R.string.mother),
    SISTER("IDSISTER", "PEOPLE",  R.string.sister),
    BROTHER("IDBROTHER", "PEOPLE",  R.string.brother),
    RELATIVES("IDRELATIVES", "PEOPLE",  R.string.relatives),
    FRIENDS("IDFRIENDS", "PEOPLE",  R.string.friends),
    STRANGERS("IDSTRANGERS", "PEOPLE",  R.string.strangers),
    CUSTOMERS("IDCUSTOMERS", "PEOPLE",  R.string.customers),
    KIDS("IDKIDS",  "PEOPLE", R.string.kids),
    WALKING("IDWALKING", "ACTIVITY", R.string.walking),
    WAITING("IDWAITING", "ACTIVITY",  R.string.waiting),
    RESTING("IDRESTING", "ACTIVITY",  R.string.resting),
    DOGWALKING("IDDOGWALKING", "ACTIVITY",  R.string.dog_walking),
    WATCHINGTV("IDWATCHINGTV", "ACTIVITY",  R.string.watching_tv),
    FITNESS("IDFITNESS", "ACTIVITY",  R.string.fitness),
    CYCLING("IDCYCLING", "ACTIVITY",  R.string.cycling),
    COOKING("IDCOOKING", "ACTIVITY",  R.string.cooking),
    CELEBRATING("IDCELEBRATING", "ACTIVITY",  R.string.celebrating),
    BEINGALONE("IDBEINGALONE", "ACTIVITY",  R.string.being_alone),
    COUCH("IDCOUCH", "PLACES", R.string.couch),
    PARK("IDPARK", "PLACES",  R.string.park),
    HOME("IDHOME", "PLACES",  R.string.home),
    GARDEN("IDGARDEN", "PLACES",  R.string.garden),
    BED("IDBED", "PLACES",  R.string.bed),
    CONCERT("IDCONCERT", "PLACES",  R.string.concert),
    SUGARYDRINKS("IDSUGARYDRINKS", "FOODANDDRINKS", R.string.sugary_drinks),
    FASTFOOD("IDFASTFOOD", "FOODANDDRINKS", R.string.fast_food),
    TEA("IDTEA", "FOODANDDRINKS", R.string.tea),
    SNACKS("IDSNACKS", "FOODANDDRINKS", R.string.snacks),
    JUICES("IDJUICES", "FOODANDDRINKS", R.string.juices),
    ENERGYDRINKS("IDENERGYDRINKS", "FOODANDDRINKS", R.string.energy_drinks),
    CARBONATEDDRINKS ("IDCARBONATEDDRINKS", "FOODANDDRINKS", R.string.carbonated_drinks),
    /**
     * The ten custom slots all share the CUSTOM category. Instead of R.string references they hold
     * negative numbers, running from -771 down to -780 one step at a time, so getStringResId
     * returns one of these negatives for them.
     */
    CUSTOM1("IDCUSTOM1", "CUSTOM", -771),
    CUSTOM2("IDCUSTOM2", "CUSTOM", -772),
    CUSTOM3("IDCUSTOM3", "CUSTOM", -773),
    CUSTOM4("IDCUSTOM4", "CUSTOM", -774),
    CUSTOM5("IDCUSTOM5", "CUSTOM", -775),
    CUSTOM6("IDCUSTOM6", "CUSTOM", -776),
    CUSTOM7("IDCUSTOM7", "CUSTOM", -777),
    CUSTOM8("IDCUSTOM8", "CUSTOM", -778),
    CUSTOM9("IDCUSTOM9", "CUSTOM", -779),
    CUSTOM10("IDCUSTOM10", "CUSTOM", -780);

    /**
     * Distinct for every constant, with an "ID" prefix before the constant name; for example
     * COFFEE has IDCOFFEE.
     */
    private final String id;
    /**
     * A plain string rather than a type, so the compiler does not check it; every entry above uses
     * one of the six category values exactly as spelled.
     */
    private final String category;
    /**
     * For the built-in triggers this is a generated R.string id; for CUSTOM1 to CUSTOM10 it is one
     * of the negative numbers.
     */
    private final int stringResId;

    /**
     * Enum constructors are implicitly private, so the three values are set once per constant and
     * no further instances can be created.
     */
    CravingTrigger(String id, String category, int stringResId) {
        this.id = id;
        this.category = category;
        this.stringResId = stringResId;
    }

    public String getId() {
        return id;
    }
    /**
     * Callers get the raw stored value, so for the custom slots this is the negative number, not
     * an R.string id.
     */
    public int getStringResId() {
        return stringResId;
    }
    /**
     * Returns the same string given in the constant's declaration, for example FEELINGS for
     * STRESS.
     */
    public String getCategory() { return category; }

}
