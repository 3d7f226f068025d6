package quavivik.herzberg.com.quavivik;

import static org.junit.Assert.assertEquals;

import com.herzberg.easyquitsdrinking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountersTest {

    @Test
    public void mainScreenCountsTheSoberTimeSinceTheStoredQuitMoment() {
        AppDriver.returningUser();
        AppDriver.quitAgo(10, 5);
        MainActivity_QuitDrinking activity = AppDriver.start();

        assertEquals("00", AppDriver.text(activity, R.id.tv_cd_yearV));
        assertEquals("00", AppDriver.text(activity, R.id.tv_cd_monthsV));
        assertEquals("10", AppDriver.text(activity, R.id.tv_cd_daysV));
        assertEquals("05", AppDriver.text(activity, R.id.tv_cd_hoursV));
    }
}
