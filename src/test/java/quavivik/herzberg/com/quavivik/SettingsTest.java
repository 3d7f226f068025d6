/*
 * Drives the app's main activity under Robolectric to check the Settings screens. It covers theme,
 * language and widget options surviving both the activity's self-restart and a cold start, and
 * every tappable view showing a word or an icon. It also checks that each colour swatch names a
 * real style, that the hand-over rows build their outgoing intents, and that data exported to the
 * pro package is restored from the intent's bundle. Each test seeds a returning user through
 * AppDriver, taps views by id, and reads the intents the shadow activity recorded. followRestart
 * swaps AppDriver.controller for the restarted instance, so every later tap and preference read
 * goes to the new activity.
 */
package quavivik.herzberg.com.quavivik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.herzberg.easyquitsdrinking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/** Issue 8: Settings — design and features, language, the hand-over rows, tutorials, export to pro / restore. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Package name the export row looks for; until installProApp registers it with a launcher
     * activity, the row only shows a toast.
     */
    private static final String PRO = "com.example.easyquitsdrinkingPro";

    /** A returning user, with the full-screen ad (or the premium dialog in its place) just shown. */
    private static MainActivity_QuitDrinking startReturningUser() {
        // Seeding comes first so the activity that start builds sees a returning user.
        AppDriver.returningUser();
        return AppDriver.start();
    }

    /** The activity asked to start itself again (restartActivity): the old one closes and the new one opens. */
    private static MainActivity_QuitDrinking followRestart(MainActivity_QuitDrinking activity) {
        // getNextStartedActivity removes the intent it returns, so each recorded start can be read
        // only once.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the activity restarts", restart);
        // The old instance must have finished itself; a restart that left it running would fail
        // here.
        assertTrue(activity.isFinishing());
        // The old controller is closed before the new one is built, so AppDriver tracks only one
        // live activity.
        AppDriver.close();
        // Building from the recorded intent keeps any extras the activity put into its own
        // restart.
        AppDriver.controller = Robolectric.buildActivity(MainActivity_QuitDrinking.class, restart).setup();
        AppDriver.idle();
        return AppDriver.controller.get();
    }

    private static String themeOf(MainActivity_QuitDrinking activity) {
        // The theme resource id is turned into its entry name, so tests compare a readable name
        // such as "AppTheme_Purple" instead of generated ids.
        return activity.getResources().getResourceEntryName(shadowOf(activity).callGetThemeResId());
    }

    @Test
    public void themeLanguageAndFeaturesChosenInSettingsAreKeptAfterRestart() {
        MainActivity_QuitDrinking activity = startReturningUser();
        AppDriver.tap(activity, R.id.rl_Settings);
        AppDriver.tap(activity, R.id.rl_designAndFeatures);
        // A swatch tap restarts the activity, so followRestart must run before any other tap or
        // read.
        AppDriver.tap(activity, R.id.tv_purple);
        activity = followRestart(activity);
        assertEquals("AppTheme_Purple", themeOf(activity));

        AppDriver.tap(activity, R.id.rl_Settings);
        AppDriver.tap(activity, R.id.rl_designAndFeatures);
        ((CheckBox) activity.findViewById(R.id.cb_useDarkThemeWidgets)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.cb_useDiscreteModeWidgets)).setChecked(true);
        ((Spinner) activity.findViewById(R.id.spnr_languages)).setSelection(2); // Deutsch
        // idle lets the spinner's selection callback run; that callback is what records the
        // restart followed next.
        AppDriver.idle();
        activity = followRestart(activity);
        assertEquals("de", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // A full close and start, rather than a restart, shows the choices were written to storage
        // and not only carried in the restart intent.
        AppDriver.close();
        activity = AppDriver.start();
        assertEquals("AppTheme_Purple", themeOf(activity));
        assertEquals("de", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // themeResourceID stores the drawable used behind the widgets; after the purple swatch it
        // is the purple corners shape.
        assertEquals("the widgets' background", R.drawable.color_purple_500_corners,
                AppDriver.prefs().getInt("themeResourceID", 0));
        AppDriver.tap(activity, R.id.rl_Settings);
        AppDriver.tap(activity, R.id.rl_designAndFeatures);
        assertEquals("Deutsch", AppDriver.text(activity, R.id.tv_languagesExpl));
        assertTrue(((CheckBox) activity.findViewById(R.id.cb_useDarkThemeWidgets)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.cb_useDiscreteModeWidgets)).isChecked());

        // units are chosen with the quitting data, and the calories screen then weighs in pounds
        AppDriver.tap(activity, R.id.rl_quittingData_clickable);
        ((Spinner) activity.findViewById(R.id.spnr_unitSystem)).setSelection(1);
        // Saving writes the chosen unit system; the cold start that follows proves it was stored.
        AppDriver.tap(activity, R.id.btn_saveQuittingSettings);
        AppDriver.close();
        activity = AppDriver.start();
        AppDriver.tap(activity, R.id.rl_caloriesAvoided);
        // Word matching lets "lbs" count inside a longer label, while "kg" must not appear as a
        // word in any shown text.
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.lbs), true));
        assertFalse(shows(activity.getWindow().getDecorView(), activity.getString(R.string.kg), true));
    }

    @Test
    public void everyTappableCardAndRowShowsAWordAndEveryBareButtonAnIcon() {
        MainActivity_QuitDrinking activity = startReturningUser();
        // The scroll view's parent is walked so that views beside it, such as banners, are checked
        // as well as the cards.
        assertEachTappableShowsSomething((View) activity.findViewById(R.id.mainScrollView).getParent()); // cards, banners
        AppDriver.tap(activity, R.id.rl_Settings);
        assertEachTappableShowsSomething(activity.findViewById(R.id.rl_settingsMain));
    }

    private static void assertEachTappableShowsSomething(View view) {
        // Only visible views with a click listener are asserted on, but the walk below still
        // visits every child.
        if (view.isShown() && view.hasOnClickListeners()) {
            // The entry name becomes the failure message, so every tappable view needs an id; one
            // without an id makes getResourceEntryName throw.
            String name = view.getResources().getResourceEntryName(view.getId());
            // The clans FloatingActionButton draws an icon and no text, so its private mIcon field
            // is read by reflection and must be set.
            if (view instanceof FloatingActionButton) assertNotNull(name, ReflectionHelpers.getField(view, "mIcon"));
            else assertTrue(name, shows(view, "\\w+", true));
        }
        // The instanceof test sits in the loop condition, so leaf views run no iterations and the
        // casts are never reached for them.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            assertEachTappableShowsSomething(((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void everyColourSwatchNamesAThemeWithAStyleAndBackgrounds() {
        int[] swatches = {R.id.tv_cyan, R.id.tv_purple, R.id.tv_yellow, R.id.tv_pink, R.id.tv_indigo, R.id.tv_orange,
                R.id.tv_green, R.id.tv_red, R.id.tv_teal, R.id.tv_blue, R.id.tv_cyan_d, R.id.tv_purple_d, R.id.tv_yellow_d,
                R.id.tv_pink_d, R.id.tv_indigo_d, R.id.tv_orange_d, R.id.tv_green_d, R.id.tv_red_d, R.id.tv_teal_d,
                R.id.tv_blue_d, R.id.tv_blue_gradient, R.id.tv_pink_gradient, R.id.tv_grey_gradient,
                R.id.tv_orange_gradient, R.id.tv_teal_gradient, R.id.tv_purple_gradient, R.id.tv_pinkOrange_gradient,
                R.id.tv_pinkBlue_gradient, R.id.tv_blue_purple_gradient, R.id.tv_blue_lightPink_gradient,
                R.id.tv_pinkPastel_gradient};
        MainActivity_QuitDrinking activity = startReturningUser();
        AppDriver.tap(activity, R.id.rl_Settings);
        AppDriver.tap(activity, R.id.rl_designAndFeatures);
        for (int swatch : swatches) {
            AppDriver.tap(activity, swatch);
            // themeName is a static field the tap has just set, so it is read right away, before
            // the next swatch changes it.
            String theme = MainActivity_QuitDrinking.themeName;
            // getIdentifier returns 0 when no style has that name, so a swatch naming a missing
            // theme fails with the theme name as message.
            assertNotEquals(theme, 0, activity.getResources().getIdentifier(theme, "style", activity.getPackageName()));
            // gradients paint the screens with their drawable; solid colours (-666) keep the layouts' own
            assertEquals(theme, theme.toLowerCase().endsWith("_gradient"), activity.getThemeDrawable() != -666);
            // savePreferences is called directly so themeResourceID is written for this theme
            // without a restart.
            activity.savePreferences(activity);
            // The default equals the rejected value, so a missing key fails just like a theme that
            // falls back to the light ghost shape.
            assertNotEquals(theme + ": the widgets' *_corners background", R.drawable.shape_lightghost_verylight,
                    AppDriver.prefs().getInt("themeResourceID", R.drawable.shape_lightghost_verylight));
        }
    }

    @Test
    public void handOverRowsBuildTheirIntentsAndPanels() {
        MainActivity_QuitDrinking activity = startReturningUser();
        AppDriver.tap(activity, R.id.rl_Settings);

        // The privacy row opens the rl_pp panel in place; the personal-data row reuses that panel
        // with a different title and text.
        AppDriver.tap(activity, R.id.rl_privacyPolicy);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_pp).getVisibility());
        assertEquals(activity.getString(R.string.privacyPolicy), AppDriver.text(activity, R.id.tv_policy));
        // The policy link leaves the app as a VIEW intent, which viewed takes and checks.
        AppDriver.tap(activity, R.id.tv_myPolicy);
        assertEquals("https://app.example/privacypolicy", viewed(activity));
        AppDriver.tap(activity, R.id.rl_personalData);
        assertEquals(activity.getString(R.string.personalData), AppDriver.text(activity, R.id.tv_privacyPolicy_Title));
        assertEquals(activity.getString(R.string.personalData_Text), AppDriver.text(activity, R.id.tv_policy));
        AppDriver.tap(activity, R.id.btn_close_pp);
        // Closing sets GONE, not INVISIBLE, so the hidden panel also takes no layout space.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_pp).getVisibility());

        AppDriver.tap(activity, R.id.rl_contact);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_feedback).getVisibility());
        ((EditText) activity.findViewById(R.id.editTxt_Messsagebody)).setText("How do I reset?");
        AppDriver.tap(activity, R.id.btn_sendMessage);
        // Sending goes through a chooser; chosen asserts that and returns the wrapped intent.
        Intent email = chosen(activity);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // The message/rfc822 type limits the chooser to apps that handle email.
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[]{"support@app.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Question About EasyQuit Drinking", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("How do I reset?", email.getStringExtra(Intent.EXTRA_TEXT));
        ((Spinner) activity.findViewById(R.id.feedbackOptionsSpinner)).setSelection(1); // rate 5 stars
        AppDriver.idle();
        // With the second feedback option selected, the same button opens the app's store page
        // instead of composing an email.
        AppDriver.tap(activity, R.id.btn_sendMessage);
        // A market: address carrying this app's own package id.
        assertEquals("market://details?id=" + activity.getPackageName(), viewed(activity));

        AppDriver.tap(activity, R.id.rl_shareApp);
        Intent share = chosen(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.share_sharingMessage), share.getStringExtra(Intent.EXTRA_TEXT));
        AppDriver.tap(activity, R.id.rl_myApps);
        assertEquals("https://play.google.com/store/apps/dev?id=DEVELOPER_ID", viewed(activity));
        AppDriver.tap(activity, R.id.rl_FB); // the Facebook app is not installed: the browser opens the group
        assertEquals("https://www.facebook.com/groups/GROUP_ID", viewed(activity));

        AppDriver.tap(activity, R.id.rl_proVersion);
        // The pro row shows a fragment tagged "PremiumVersion" rather than starting an activity.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("PremiumVersion"));
    }

    @Test
    public void tutorialsRowLeavesSettingsAndStartsTheTutorialAgain() {
        MainActivity_QuitDrinking activity = startReturningUser();
        AppDriver.tap(activity, R.id.rl_Settings);
        AppDriver.tap(activity, R.id.rl_tutorials);
        // isShown is false once the settings view or any of its ancestors is hidden.
        assertFalse("Settings is left", activity.findViewById(R.id.rl_settingsMain).isShown());
        // The two-argument shows needs exact text, here the first tutorial step's string.
        assertTrue("first tutorial step shown",
                shows(activity.getWindow().getDecorView(), activity.getString(R.string.tutorialTxT_healthCard)));
    }

    @Test
    public void exportHandsTheDataToTheProAppWhichRestoresItFromTheBundle() {
        ArrayList<String> diary = new ArrayList<>(Arrays.asList("entry_text_1.12.2026_1"));
        // The diary is written to file storage before start so the export has one known entry to
        // carry.
        new AdviceFileStorage(org.robolectric.RuntimeEnvironment.getApplication())
                .writeListToFile("fileName_listOfDiaryEntries", diary);
        // commit rather than apply, so the values are written before the activity reads them.
        AppDriver.prefs().edit().putString("quittingDate", "3.4.2025").putString("quittingHour", "7")
                .putString("drinksPerWeek", "12").putInt("drinkTypes_I_beer", 12).putInt("drinkTypes_II_wines", 0)
                .putString("moneySpentWeekly", "44").putString("currentLanguageCode", "fr")
                .putString("THEME_NAME_THIRD", "AppTheme_Teal").commit();
        MainActivity_QuitDrinking activity = startReturningUser();
        AppDriver.tap(activity, R.id.rl_Settings);

        AppDriver.tap(activity, R.id.rl_ExportToPro); // not installed: only a message
        assertEquals(activity.getString(R.string.proVersionNotInstalled), ShadowToast.getTextOfLatestToast());
        // A missing pro app must start nothing; null means no start was recorded.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Registers the package and a launcher, so the export row now finds somewhere to send the
        // data.
        installProApp(activity);
        AppDriver.tap(activity, R.id.rl_ExportToPro);
        Intent export = shadowOf(activity).getNextStartedActivity();
        assertEquals(PRO, export.getComponent().getPackageName());
        // The diary list travels as a string ArrayList extra.
        assertEquals(diary, export.getStringArrayListExtra("QUAVIVIK_LISTOFDIARIES"));
        // In the tests shown, keys beside QUAVIVIK_LISTOFDIARIES, such as QUAVIVIK_PACKAGE and
        // drinksPerWeek, are read from the same bundle.
        AppDriver.close();

        // The pro app is this app's code: started with the bundle on an empty store, it restores it.
        AppDriver.prefs().edit().clear().commit();
        // Clearing the preferences and writing an empty diary gives an empty store, so every value
        // asserted below can only come from the bundle.
        new AdviceFileStorage(activity).writeListToFile("fileName_listOfDiaryEntries", new ArrayList<String>());
        // The export intent is copied with all its extras and pointed at this activity, standing
        // in for the pro app's launch.
        Intent restore = new Intent(export).setComponent(new ComponentName(activity, MainActivity_QuitDrinking.class));
        AppDriver.controller = Robolectric.buildActivity(MainActivity_QuitDrinking.class, restore).setup();
        AppDriver.idle();
        // Restoring ends in a restart, which is followed so the new instance applies the restored
        // language and theme.
        activity = followRestart(AppDriver.controller.get());
        assertEquals("3.4.2025", AppDriver.prefs().getString("quittingDate", null));
        assertEquals("7", AppDriver.prefs().getString("quittingHour", null));
        assertEquals("12", AppDriver.prefs().getString("drinksPerWeek", null));
        assertEquals(12, AppDriver.prefs().getInt("drinkTypes_I_beer", 0));
        assertEquals("44", AppDriver.prefs().getString("moneySpentWeekly", null));
        assertEquals("fr", AppDriver.prefs().getString("currentLanguageCode", null));
        // Both the stored language code and the applied locale are checked, since either could be
        // restored without the other.
        assertEquals("fr", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("AppTheme_Teal", themeOf(activity));
        assertEquals(diary, new AdviceFileStorage(activity).loadList("fileName_listOfDiaryEntries"));
    }

    @Test
    public void aBundleFromAnotherPackageIsNotRestored() {
        AppDriver.returningUser();
        // QUAVIVIK_PACKAGE names a package that is neither this one nor PRO, so its drinksPerWeek
        // value must be ignored.
        Intent other = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity_QuitDrinking.class)
                .putExtra("QUAVIVIK_PACKAGE", "com.example.other").putExtra("drinksPerWeek", "99");
        AppDriver.controller = Robolectric.buildActivity(MainActivity_QuitDrinking.class, other).setup();
        AppDriver.idle();
        // No recorded start means no restart after a restore, so the bundle was not applied.
        assertNull(shadowOf(AppDriver.controller.get()).getNextStartedActivity());
        AppDriver.close();
        // The returning user's own value stays; the 99 sent in the bundle was not written.
        assertEquals("20", AppDriver.prefs().getString("drinksPerWeek", null));
    }

    private static void installProApp(MainActivity_QuitDrinking activity) {
        // Robolectric's package manager knows only the packages it is given, so the pro app is
        // added by hand.
        PackageInfo pro = new PackageInfo();
        pro.packageName = PRO;
        pro.applicationInfo = new ApplicationInfo();
        pro.applicationInfo.packageName = PRO;
        shadowOf(activity.getPackageManager()).installPackage(pro);
        // A MAIN/LAUNCHER filter on a launcher component lets a launch-intent lookup for PRO
        // resolve to an activity.
        ComponentName launcher = new ComponentName(PRO, PRO + ".Launcher");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
        // addIntentFilterForActivity declares a checked exception; it is wrapped so the helper
        // needs no throws clause.
        try {
            shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The intent the user is asked to choose an app for. */
    private static Intent chosen(MainActivity_QuitDrinking activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Unwraps the intent the chooser offers, whose action and extras are what the tests check.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The address the next VIEW intent opens. */
    private static String viewed(MainActivity_QuitDrinking activity) {
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Returns the full data URI as a string, so tests compare whole addresses.
        return view.getDataString();
    }

    private static boolean shows(View view, String text) {
        // Exact match: the view's whole text must equal the given text.
        return shows(view, text, false);
    }

    /** Whether a shown text view has this text, or with `word`, has it as a word of its text. */
    private static boolean shows(View view, String text, boolean word) {
        if (view instanceof TextView && view.isShown()) {
            String shown = ((TextView) view).getText().toString();
            // Spaces are added around the text so \W can match at its start and end, and (?s) lets
            // . span newlines; for example "lbs" shown as "12 lbs" becomes " 12 lbs ", which
            // matches. The text is used as a regex, so special characters in it are not literal.
            if (word ? (" " + shown + " ").matches("(?s).*\\W" + text + "\\W.*") : text.equals(shown)) return true;
        }
        // The search is depth-first and stops at the first matching view.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text, word)) return true;
            }
        }
        return false;
    }
}
