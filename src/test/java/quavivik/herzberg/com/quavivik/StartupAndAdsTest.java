/*
 * Drives the main activity through what a start can bring up: the showcase tutorial, the consent
 * dialog, the rating prompt, and the premium dialog that appears when card taps find no ad. Each
 * test seeds shared preferences and a quit time through AppDriver, starts the activity and
 * advances the main looper. It then inspects fragments by tag, or the showcase overlay attached to
 * the decor view. Many tests close and start again to check that a stored preference keeps a
 * dialog from returning. The Before method resets a static tap counter so that no test inherits
 * another's count.
 */
package quavivik.herzberg.com.quavivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.herzberg.easyquitsdrinking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

@RunWith(RobolectricTestRunner.class)
public class StartupAndAdsTest {

    /** The count of card taps that found no ad lives only in a static: each test starts it at 0, as a fresh app would. */
    @Before
    public void freshAdCount() throws Exception {
        // The field is static, so setInt receives null for the instance. Without this reset, a
        // count left by an earlier test could shift which tap brings the premium dialog.
        Field attempts = MainActivity_QuitDrinking.class.getDeclaredField("adAttempts");
        attempts.setAccessible(true);
        attempts.setInt(null, 0);
    }

    /**
     * Advances the main looper's clock by ms so that delayed posts come due, then lets AppDriver
     * idle for whatever those posts queued.
     */
    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        AppDriver.idle();
    }

    /**
     * Only direct children of the decor view are searched. The method returns null when no overlay
     * is attached, and the tests use that to tell that the tutorial has ended.
     */
    private static MaterialShowcaseView overlay(MainActivity_QuitDrinking a) {
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++)
            if (decor.getChildAt(i) instanceof MaterialShowcaseView) return (MaterialShowcaseView) decor.getChildAt(i);
        return null;
    }

    /** The text the overlay tells, and its button's word. */
    private static String told(MaterialShowcaseView overlay) {
        // Relies on the overlay's first child being a group whose first two children are the
        // message text view and the button-word text view.
        ViewGroup texts = (ViewGroup) overlay.getChildAt(0);
        return ((TextView) texts.getChildAt(0)).getText() + " / " + ((TextView) texts.getChildAt(1)).getText();
    }

    private static boolean shown(MainActivity_QuitDrinking a, String tag) {
        return a.getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    private static boolean screenOpen(MainActivity_QuitDrinking a) {
        return a.findViewById(R.id.pagervariableFragment).getVisibility() == View.VISIBLE;
    }

    @Test
    public void firstStartWalksTheTutorialToSettingsAndASecondStartDoesNot() {
        AppDriver.quitAgo(3, 0);
        MainActivity_QuitDrinking a = AppDriver.start();
        // These are the five cards in the order the tutorial walks them. Each step must show its
        // text with the Next word before hide() moves on to the following step.
        int[] steps = {R.string.tutorialTxT_healthCard, R.string.tutorialTxT_urgeCard, R.string.tutorialTxT_MoneyCard,
                R.string.tutorialTxT_GoalsCard, R.string.tutorialTxT_quitSlowlyCard};
        for (int step : steps) {
            assertEquals(a.getString(step) + " / " + a.getString(R.string.next), told(overlay(a)));
            overlay(a).hide();
            AppDriver.idle();
        }
        // After the last card the settings page opens after a delay; 600 ms of looper time lets it
        // arrive.
        later(600);
        assertTrue(screenOpen(a));
        assertTrue(a.getSupportFragmentManager().getFragments().get(0) instanceof SettingsFragment);
        // The settings step ends with OK instead of Next, and hiding it leaves no overlay
        // attached.
        assertEquals(a.getString(R.string.tutorialTxT_QuittingSetupFAB) + " / " + a.getString(R.string.ok), told(overlay(a)));
        overlay(a).hide();
        AppDriver.idle();
        assertNull(overlay(a));
        AppDriver.close();

        // The same preferences and a new activity bring no overlay even after 1000 ms, so
        // finishing the tutorial was stored.
        a = AppDriver.start();
        later(1000);
        assertNull(overlay(a));
    }

    @Test
    public void requiredConsentOnceAcceptedIsNotAskedAgain() {
        // Marks the tutorial and the rating as done so that only the consent dialog can appear;
        // useIsInEU set to true makes consent required.
        AppDriver.prefs().edit().putBoolean("istutorialShownOnce", true).putBoolean("ratingDone_final_2", true)
                .putBoolean("useIsInEU", true).commit();
        AppDriver.quitAgo(3, 0);
        MainActivity_QuitDrinking a = AppDriver.start();
        later(500);
        PrivacyPolicyDialogFragment consent = (PrivacyPolicyDialogFragment) a.getSupportFragmentManager().findFragmentByTag("PrivacyPolicyUpdate_GDPR");
        // it opens on the personal data being agreed to; the switcher names the policy
        assertEquals(a.getString(R.string.personalData) + "|" + a.getString(R.string.personalData_Text) + "|"
                + a.getString(R.string.privacyPolicy_Word), consentTexts(consent));
        // The switcher swaps the title and text between personal data and the policy, and its own
        // label then names the other page.
        consent.getDialog().findViewById(R.id.btn_dataPolicySwitcher).performClick();
        assertEquals(a.getString(R.string.privacyPolicy_Word) + "|" + a.getString(R.string.privacyPolicy) + "|"
                + a.getString(R.string.personalData), consentTexts(consent));
        // Agreeing dismisses the dialog. The restart below checks that userHasConsented was stored
        // as true and that the dialog stays away.
        consent.getDialog().findViewById(R.id.btn_IAgree).performClick();
        AppDriver.idle();
        assertTrue(!shown(a, "PrivacyPolicyUpdate_GDPR"));
        AppDriver.close();

        a = AppDriver.start();
        assertTrue(!shown(a, "PrivacyPolicyUpdate_GDPR"));
        assertTrue(AppDriver.prefs().getBoolean("userHasConsented", false));
    }

    /**
     * Joins the title, body and switcher label with bars, so that one assert checks which page the
     * dialog shows.
     */
    private static String consentTexts(PrivacyPolicyDialogFragment consent) {
        View view = consent.getView();
        return ((TextView) view.findViewById(R.id.tv_personalData_GDPR_Title)).getText() + "|"
                + ((TextView) view.findViewById(R.id.tv_personalData_GDPR_Text)).getText() + "|"
                + ((TextView) view.findViewById(R.id.btn_dataPolicySwitcher)).getText();
    }

    @Test
    public void consentIsAskedOnlyWhereRequiredAndNotYetGiven() {
        // Covers two cases. Outside the EU no consent is asked; inside the EU with consent already
        // stored, none is asked either.
        AppDriver.prefs().edit().putBoolean("istutorialShownOnce", true).putBoolean("ratingDone_final_2", true)
                .putBoolean("useIsInEU", false).commit();
        AppDriver.quitAgo(3, 0);
        assertTrue(!shown(AppDriver.start(), "PrivacyPolicyUpdate_GDPR"));
        AppDriver.close();

        AppDriver.prefs().edit().putBoolean("useIsInEU", true).putBoolean("userHasConsented", true).commit();
        assertTrue(!shown(AppDriver.start(), "PrivacyPolicyUpdate_GDPR"));
    }

    @Test
    public void ratingIsAskedOnceTheOpensPassTwelveAndNotAfterTheUserRated() {
        // Setting checkForGDPR to false keeps the consent dialog away, and the open counter starts
        // at 11.
        AppDriver.prefs().edit().putBoolean("istutorialShownOnce", true).putBoolean("checkForGDPR", false)
                .putInt("appOpenedCounter", 11).commit();
        AppDriver.quitAgo(3, 0);
        MainActivity_QuitDrinking a = AppDriver.start();
        // With the counter at 11 the first start shows no rating prompt. The second start, with no
        // other change to preferences, does show it.
        assertTrue(!shown(a, "MyDialog_Rating"));
        AppDriver.close();

        a = AppDriver.start();
        RatingDialog rating = (RatingDialog) a.getSupportFragmentManager().findFragmentByTag("MyDialog_Rating");
        rating.getDialog().findViewById(R.id.btn_rateNow).performClick();
        AppDriver.idle();
        // Rate now starts an activity on the store page for this package through the market
        // scheme.
        assertEquals("market://details?id=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        AppDriver.close();

        // Even with the counter set to 12, a start after the user rated shows no prompt.
        AppDriver.prefs().edit().putInt("appOpenedCounter", 12).commit();
        assertTrue(!shown(AppDriver.start(), "MyDialog_Rating"));
    }

    @Test
    public void withNoAdTheThirdCardTapShowsThePremiumDialogAndTheCardOpensAfterIt() throws Exception {
        AppDriver.returningUser();
        // Removing the last full-screen time lets a full-screen show be due at once.
        AppDriver.prefs().edit().remove("fullScreenShownTime").commit();
        AppDriver.quitAgo(3, 0);
        MainActivity_QuitDrinking a = AppDriver.start();
        // every banner service answers "no ad": the chain moves on and the fallback banner shows
        later(2500);
        // The pro banner becomes visible once every banner service has answered.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_proVersionBanner).getVisibility());

        // Two taps each find no ad and open the card's screen. The third tap shows the premium
        // dialog in place of the screen.
        for (int miss = 0; miss < 2; miss++) {
            AppDriver.tap(a, R.id.rl_helpAndAdvice);
            assertTrue(screenOpen(a));
            a.onBackPressed();
        }
        AppDriver.tap(a, R.id.rl_helpAndAdvice);
        assertTrue(!screenOpen(a));
        PremiumDialogFragment premium = (PremiumDialogFragment) a.getSupportFragmentManager().findFragmentByTag("PremiumVersion");
        View close = premium.getDialog().findViewById(R.id.btn_rc_close);
        // An early tap on close does nothing: the dialog stays added.
        close.performClick();
        AppDriver.idle();
        assertTrue(premium.isAdded());

        premium.getDialog().findViewById(R.id.btn_getPremium).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("market://details?id="));

        // After 6000 ms the close label turns to X. Only then does close dismiss the dialog, and
        // the card's screen opens behind it with its category list.
        later(6000);
        assertEquals("X", ((TextView) premium.getDialog().findViewById(R.id.tv_rc_close)).getText().toString());
        close.performClick();
        AppDriver.idle();
        assertTrue(!premium.isAdded());
        assertTrue(screenOpen(a));
        assertNotNull(a.findViewById(R.id.recV_helpAdviceCategories));
    }

    @Test
    public void noFullScreenShowIsDueWithinAMinuteOfTheLastOne() {
        AppDriver.returningUser();
        // The last full-screen show was 50 s ago, inside the one-minute pause, so all three taps
        // open the screen and none shows the dialog.
        AppDriver.prefs().edit().putLong("fullScreenShownTime", System.currentTimeMillis() - 50_000).commit();
        AppDriver.quitAgo(3, 0);
        MainActivity_QuitDrinking a = AppDriver.start();
        for (int tap = 0; tap < 3; tap++) {
            AppDriver.tap(a, R.id.rl_helpAndAdvice);
            assertTrue(screenOpen(a));
            a.onBackPressed();
        }
        // a minute on, misses count again: the third one shows the dialog
        AppDriver.prefs().edit().putLong("fullScreenShownTime", System.currentTimeMillis() - 61_000).commit();
        // The three taps made during the pause do not add up: only the two misses here, plus the
        // third tap, bring the dialog.
        for (int miss = 0; miss < 2; miss++) {
            AppDriver.tap(a, R.id.rl_helpAndAdvice);
            a.onBackPressed();
        }
        AppDriver.tap(a, R.id.rl_helpAndAdvice);
        assertTrue(shown(a, "PremiumVersion"));
    }
}
