package quavivik.herzberg.com.quavivik;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import com.applovin.mediation.MaxAdViewAdListener;

/**
 * The activity acts as its own click listener and its own ad view listener. The static fields
 * below belong to the class, so every instance of the activity shares one value.
 */
public class MainActivity_QuitDrinking extends FragmentActivity
		implements
			View.OnClickListener, MaxAdViewAdListener {

	/**
	 * Static, so a value written by one instance is seen by all others in the same process.
	 */
	protected static int
		goalDrinks
	;

	public static String custom6Name;

	// Dates are "day.month.year"; the result depends only on the two month parts.
	protected static float getAverageMonthDays(final String firstDate, final String lastDate) {
		// Each pair of months maps to a fixed value: the mean length of the months from the first
		// month up to, but not including, the last month. The count runs forward and wraps past
		// December. February always counts as 28 days, because neither the day nor the year part
		// is read.
		float averageMonthDays = 31.416f;   // returned when the dates or months are not recognised
		// A null date makes split throw. The catch below handles it, so the caller gets the
		// default instead of an exception.
		try {
			// The dot is escaped because split takes a regular expression, and a bare "." would
			// match every character and leave no parts. Trailing empty parts are dropped, so
			// "5.3." gives only two parts.
			String[] firstDateSplitted = firstDate.split("\\.");
			String[] lastDateSplitted = lastDate.split("\\.");
			// Any other number of parts skips the table and keeps the default. A date written with
			// slashes or dashes is one example.
			if (firstDateSplitted.length ==3 && lastDateSplitted.length == 3) {
				// Only the middle part is used, so "40.3.0" still counts as March.
				String firstDateMonthString = firstDateSplitted[1];
				String lastDateMonthString = lastDateSplitted[1];
				// Months 1 to 9 match with or without a leading zero, but 10 to 12 match only as
				// two digits. Padding with spaces or any other spelling matches nothing, and
				// ignoring case changes nothing for digits. A first month that matches no branch
				// keeps the default.
				if (firstDateMonthString.equalsIgnoreCase("01") || firstDateMonthString.equalsIgnoreCase("1")) {
					// For example, January to April averages January, February and March: (31 + 28
					// + 31) / 3 = 30. January to July gives 181 / 6 ≈ 30.166666. The final else of
					// each branch covers the same month and any unrecognised last month. It
					// returns the first month's own length, 31 here and 28 for February. So an
					// unrecognised last month never yields the default.
					if (lastDateMonthString.equalsIgnoreCase("02") || lastDateMonthString.equalsIgnoreCase("2")) averageMonthDays = 31f;
					else if (lastDateMonthString.equalsIgnoreCase("03") || lastDateMonthString.equalsIgnoreCase("3")) averageMonthDays = 29.5f;
					else if (lastDateMonthString.equalsIgnoreCase("04") || lastDateMonthString.equalsIgnoreCase("4")) averageMonthDays = 30f;
					else if (lastDateMonthString.equalsIgnoreCase("05") || lastDateMonthString.equalsIgnoreCase("5")) averageMonthDays = 30f;
					else if (lastDateMonthString.equalsIgnoreCase("06") || lastDateMonthString.equalsIgnoreCase("6")) averageMonthDays = 30.2f;
					else if (lastDateMonthString.equalsIgnoreCase("07") || lastDateMonthString.equalsIgnoreCase("7")) averageMonthDays = 30.166666f;
					else if (lastDateMonthString.equalsIgnoreCase("08") || lastDateMonthString.equalsIgnoreCase("8")) averageMonthDays = 30.285715f;
					else if (lastDateMonthString.equalsIgnoreCase("09") || lastDateMonthString.equalsIgnoreCase("9")) averageMonthDays = 30.375f;
					else if (lastDateMonthString.equalsIgnoreCase("10")) averageMonthDays = 30.333334f;
					else if (lastDateMonthString.equalsIgnoreCase("11")) averageMonthDays = 30.4f;
					else if (lastDateMonthString.equalsIgnoreCase("12")) averageMonthDays = 30.363636f;
					else averageMonthDays = 31f;
				} else if (firstDateMonthString.equalsIgnoreCase("02") || firstDateMonthString.equalsIgnoreCase("2")) {
					// A last month earlier than the first wraps past the year end. For example,
					// February to January averages February through December: 334 / 11 ≈
					// 30.363636.
					if (lastDateMonthString.equalsIgnoreCase("01") || lastDateMonthString.equalsIgnoreCase("1")) averageMonthDays = 30.363636f;
					else if (lastDateMonthString.equalsIgnoreCase("03") || lastDateMonthString.equalsIgnoreCase("3")) averageMonthDays = 28f;
					else if (lastDateMonthString.equalsIgnoreCase("04") || lastDateMonthString.equalsIgnoreCase("4")) averageMonthDays = 29.5f;
					else if (lastDateMonthString.equalsIgnoreCase("05") || lastDateMonthString.equalsIgnoreCase("5")) averageMonthDays = 29.666666f;
					else if (lastDateMonthString.equalsIgnoreCase("06") || lastDateMonthString.equalsIgnoreCase("6")) averageMonthDays = 30f;
					else if (lastDateMonthString.equalsIgnoreCase("07") || lastDateMonthString.equalsIgnoreCase("7")) averageMonthDays = 30f;
					else if (lastDateMonthString.equalsIgnoreCase("08") || lastDateMonthString.equalsIgnoreCase("8")) averageMonthDays = 30.166666f;
					else if (lastDateMonthString.equalsIgnoreCase("09") || lastDateMonthString.equalsIgnoreCase("9")) averageMonthDays = 30.285715f;
					else if (lastDateMonthString.equalsIgnoreCase("10")) averageMonthDays = 30.25f;
					else if (lastDateMonthString.equalsIgnoreCase("11")) averageMonthDays = 30.333334f;
					else if (lastDateMonthString.equalsIgnoreCase("12")) averageMonthDays = 30.3f;
					else averageMonthDays = 28f;
				} else if (firstDateMonthString.equalsIgnoreCase("03") || firstDateMonthString.equalsIgnoreCase("3")) {
					// March to February covers eleven months, March through January: 337 / 11 ≈
					// 30.636364.
					if (lastDateMonthString.equalsIgnoreCase("01") || lastDateMonthString.equalsIgnoreCase("1")) averageMonthDays = 30.6f;
					else if (lastDateMonthString.equalsIgnoreCase("02") || lastDateMonthString.equalsIgnoreCase("2")) averageMonthDays = 30.636364f;
					else if (lastDateMonthString.equalsIgnoreCase("04") || lastDateMonthString.equalsIgnoreCase("4")) averageMonthDays = 31f;
					else if (lastDateMonthString.equalsIgnoreCase("05") || lastDateMonthString.equalsIgnoreCase("5")) averageMonthDays = 30.5f;
					else if (lastDateMonthString.equalsIgnoreCase("06") || lastDateMonthString.equalsIgnoreCase("6")) averageMonthDays = 30.666666f;
					else if (lastDateMonthString.equalsIgnoreCase("07") || lastDateMonthString.equalsIgnoreCase("7")) averageMonthDays = 30.5f;
					else if (lastDateMonthString.equalsIgnoreCase("08") || lastDateMonthString.equalsIgnoreCase("8")) averageMonthDays = 30.6f;
					else if (lastDateMonthString.equalsIgnoreCase("09") || lastDateMonthString.equalsIgnoreCase("9")) averageMonthDays = 30.666666f;
					else if (lastDateMonthString.equalsIgnoreCase("10")) averageMonthDays = 30.571428f;
					else if (lastDateMonthString.equalsIgnoreCase("11")) averageMonthDays = 30.625f;
					else if (lastDateMonthString.equalsIgnoreCase("12")) averageMonthDays = 30.555555f;
					else averageMonthDays = 31f;
				} else if (firstDateMonthString.equalsIgnoreCase("04") || firstDateMonthString.equalsIgnoreCase("4")) {
					// April to March covers April through February: 365 − 31 = 334 days over 11
					// months ≈ 30.363636.
					if (lastDateMonthString.equalsIgnoreCase("01") || lastDateMonthString.equalsIgnoreCase("1")) averageMonthDays = 30.555555f;
					else if (lastDateMonthString.equalsIgnoreCase("02") || lastDateMonthString.equalsIgnoreCase("2")) averageMonthDays = 30.6f;
					else if (lastDateMonthString.equalsIgnoreCase("03") || lastDateMonthString.equalsIgnoreCase("3")) averageMonthDays = 30.363636f;
					else if (lastDateMonthString.equalsIgnoreCase("05") || lastDateMonthString.equalsIgnoreCase("5")) averageMonthDays = 30f;
					else if (lastDateMonthString.equalsIgnoreCase("06") || lastDateMonthString.equalsIgnoreCase("6")) averageMonthDays = 30.5f;
					else if (lastDateMonthString.equalsIgnoreCase("07") || lastDateMonthString.equalsIgnoreCase("7")) averageMonthDays = 30.333334f;
					else if (lastDateMonthString.equalsIgnoreCase("08") || lastDateMonthString.equalsIgnoreCase("8")) averageMonthDays = 30.5f;
					else if (lastDateMonthString.equalsIgnoreCase("09") || lastDateMonthString.equalsIgnoreCase("9")) averageMonthDays = 30.6f;
					else if (lastDateMonthString.equalsIgnoreCase("10")) averageMonthDays = 30.5f;
					else if (lastDateMonthString.equalsIgnoreCase("11")) averageMonthDays = 30.571428f;
					else if (lastDateMonthString.equalsIgnoreCase("12")) averageMonthDays = 30.5f;
					else averageMonthDays = 30f;
				} else if (firstDateMonthString.equalsIgnoreCase("05") || firstDateMonthString.equalsIgnoreCase("5")) {
					// May to June is May alone, 31. May to April covers eleven months: 335 / 11 ≈
					// 30.454546.
					if (lastDateMonthString.equalsIgnoreCase("01") || lastDateMonthString.equalsIgnoreCase("1")) averageMonthDays = 30.625f;
					else if (lastDateMonthString.equalsIgnoreCase("02") || lastDateMonthString.equalsIgnoreCase("2")) averageMonthDays = 30.666666f;
					else if (lastDateMonthString.equalsIgnoreCase("03") || lastDateMonthString.equalsIgnoreCase("3")) averageMonthDays = 30.4f;
					else if (lastDateMonthString.equalsIgnoreCase("04") || lastDateMonthString.equalsIgnoreCase("4")) averageMonthDays = 30.454546f;
					else if (lastDateMonthString.equalsIgnoreCase("06") || lastDateMonthString.equalsIgnoreCase("6")) averageMonthDays = 31f;
					else if (lastDateMonthString.equalsIgnoreCase("07") || lastDateMonthString.equalsIgnoreCase("7")) averageMonthDays = 30.5f;
					else if (lastDateMonthString.equalsIgnoreCase("08") || lastDateMonthString.equalsIgnoreCase("8")) averageMonthDays = 30.666666f;
					else if (lastDateMonthString.equalsIgnoreCase("09") || lastDateMonthString.equalsIgnoreCase("9")) averageMonthDays = 30.75f;
					else if (lastDateMonthString.equalsIgnoreCase("10")) averageMonthDays = 30.6f;
					else if (lastDateMonthString.equalsIgnoreCase("11")) averageMonthDays = 30.666666f;
					else if (lastDateMonthString.equalsIgnoreCase("12")) averageMonthDays = 30.571428f;
					else averageMonthDays = 31f;
				} else if (firstDateMonthString.equalsIgnoreCase("06") || firstDateMonthString.equalsIgnoreCase("6")) {
					// June to May covers June through April: 334 / 11 ≈ 30.363636.
					if (lastDateMonthString.equalsIgnoreCase("01") || lastDateMonthString.equalsIgnoreCase("1")) averageMonthDays = 30.571428f;
					else if (lastDateMonthString.equalsIgnoreCase("02") || lastDateMonthString.equalsIgnoreCase("2")) averageMonthDays = 30.625f;
					else if (lastDateMonthString.equalsIgnoreCase("03") || lastDateMonthString.equalsIgnoreCase("3")) averageMonthDays = 30.333334f;
					else if (lastDateMonthString.equalsIgnoreCase("04") || lastDateMonthString.equalsIgnoreCase("4")) averageMonthDays = 30.4f;
					else if (lastDateMonthString.equalsIgnoreCase("05") || lastDateMonthString.equalsIgnoreCase("5")) averageMonthDays = 30.363636f;
					else if (lastDateMonthString.equalsIgnoreCase("07") || lastDateMonthString.equalsIgnoreCase("7")) averageMonthDays = 30f;
					else if (lastDateMonthString.equalsIgnoreCase("08") || lastDateMonthString.equalsIgnoreCase("8")) averageMonthDays = 30.5f;
					else if (lastDateMonthString.equalsIgnoreCase("09") || lastDateMonthString.equalsIgnoreCase("9")) averageMonthDays = 30.666666f;
					else if (lastDateMonthString.equalsIgnoreCase("10")) averageMonthDays = 30.5f;
					else if (lastDateMonthString.equalsIgnoreCase("11")) averageMonthDays = 30.6f;
					else if (lastDateMonthString.equalsIgnoreCase("12")) averageMonthDays = 30.5f;
					else averageMonthDays = 30f;
				} else if (firstDateMonthString.equalsIgnoreCase("07") || firstDateMonthString.equalsIgnoreCase("7")) {
					// July to September gives (31 + 31) / 2 = 31, the same as July alone.
					if (lastDateMonthString.equalsIgnoreCase("01") || lastDateMonthString.equalsIgnoreCase("1")) averageMonthDays = 30.666666f;
					else if (lastDateMonthString.equalsIgnoreCase("02") || lastDateMonthString.equalsIgnoreCase("2")) averageMonthDays = 30.714285f;
					else if (lastDateMonthString.equalsIgnoreCase("03") || lastDateMonthString.equalsIgnoreCase("3")) averageMonthDays = 30.375f;
					else if (lastDateMonthString.equalsIgnoreCase("04") || lastDateMonthString.equalsIgnoreCase("4")) averageMonthDays = 30.444445f;
					else if (lastDateMonthString.equalsIgnoreCase("05") || lastDateMonthString.equalsIgnoreCase("5")) averageMonthDays = 30.4f;
					else if (lastDateMonthString.equalsIgnoreCase("06") || lastDateMonthString.equalsIgnoreCase("6")) averageMonthDays = 30.454546f;
					else if (lastDateMonthString.equalsIgnoreCase("08") || lastDateMonthString.equalsIgnoreCase("8")) averageMonthDays = 31f;
					else if (lastDateMonthString.equalsIgnoreCase("09") || lastDateMonthString.equalsIgnoreCase("9")) averageMonthDays = 31f;
					else if (lastDateMonthString.equalsIgnoreCase("10")) averageMonthDays = 30.666666f;
					else if (lastDateMonthString.equalsIgnoreCase("11")) averageMonthDays = 30.75f;
					else if (lastDateMonthString.equalsIgnoreCase("12")) averageMonthDays = 30.6f;
					else averageMonthDays = 31f;
				} else if (firstDateMonthString.equalsIgnoreCase("08") || firstDateMonthString.equalsIgnoreCase("8")) {
					// August to September is August alone, 31. August to July covers eleven
					// months: 334 / 11 ≈ 30.363636.
					if (lastDateMonthString.equalsIgnoreCase("01") || lastDateMonthString.equalsIgnoreCase("1")) averageMonthDays = 30.6f;
					else if (lastDateMonthString.equalsIgnoreCase("02") || lastDateMonthString.equalsIgnoreCase("2")) averageMonthDays = 30.666666f;
					else if (lastDateMonthString.equalsIgnoreCase("03") || lastDateMonthString.equalsIgnoreCase("3")) averageMonthDays = 30.285715f;
					else if (lastDateMonthString.equalsIgnoreCase("04") || lastDateMonthString.equalsIgnoreCase("4")) averageMonthDays = 30.375f;
					else if (lastDateMonthString.equalsIgnoreCase("05") || lastDateMonthString.equalsIgnoreCase("5")) averageMonthDays = 30.333334f;
					else if (lastDateMonthString.equalsIgnoreCase("06") || lastDateMonthString.equalsIgnoreCase("6")) averageMonthDays = 30.4f;
					else if (lastDateMonthString.equalsIgnoreCase("07") || lastDateMonthString.equalsIgnoreCase("7")) averageMonthDays = 30.363636f;
					else if (lastDateMonthString.equalsIgnoreCase("09") || lastDateMonthString.equalsIgnoreCase("9")) averageMonthDays = 31f;
					else if (lastDateMonthString.equalsIgnoreCase("10")) averageMonthDays = 30.5f;
					else if (lastDateMonthString.equalsIgnoreCase("11")) averageMonthDays = 30.666666f;
					else if (lastDateMonthString.equalsIgnoreCase("12")) averageMonthDays = 30.5f;
					else averageMonthDays = 31f;
				} else if (firstDateMonthString.equalsIgnoreCase("09") || firstDateMonthString.equalsIgnoreCase("9")) {
					// September to January covers September through December: 122 / 4 = 30.5.
					if (lastDateMonthString.equalsIgnoreCase("01") || lastDateMonthString.equalsIgnoreCase("1")) averageMonthDays = 30.5f;
					else if (lastDateMonthString.equalsIgnoreCase("02") || lastDateMonthString.equalsIgnoreCase("2")) averageMonthDays = 30.6f;
					else if (lastDateMonthString.equalsIgnoreCase("03") || lastDateMonthString.equalsIgnoreCase("3")) averageMonthDays = 30.166666f;
					else if (lastDateMonthString.equalsIgnoreCase("04") || lastDateMonthString.equalsIgnoreCase("4")) averageMonthDays = 30.285715f;
					else if (lastDateMonthString.equalsIgnoreCase("05") || lastDateMonthString.equalsIgnoreCase("5")) averageMonthDays = 30.25f;
					else if (lastDateMonthString.equalsIgnoreCase("06") || lastDateMonthString.equalsIgnoreCase("6")) averageMonthDays = 30.333334f;
					else if (lastDateMonthString.equalsIgnoreCase("07") || lastDateMonthString.equalsIgnoreCase("7")) averageMonthDays = 30.3f;
					else if (lastDateMonthString.equalsIgnoreCase("08") || lastDateMonthString.equalsIgnoreCase("8")) averageMonthDays = 30.363636f;
					else if (lastDateMonthString.equalsIgnoreCase("10")) averageMonthDays = 30f;
					else if (lastDateMonthString.equalsIgnoreCase("11")) averageMonthDays = 30.5f;
					else if (lastDateMonthString.equalsIgnoreCase("12")) averageMonthDays = 30.333334f;
					else averageMonthDays = 30f;
				} else if (firstDateMonthString.equalsIgnoreCase("10")) {
					// October to September covers eleven months: 335 / 11 ≈ 30.454546.
					if (lastDateMonthString.equalsIgnoreCase("01") || lastDateMonthString.equalsIgnoreCase("1")) averageMonthDays = 30.666666f;
					else if (lastDateMonthString.equalsIgnoreCase("02") || lastDateMonthString.equalsIgnoreCase("2")) averageMonthDays = 30.75f;
					else if (lastDateMonthString.equalsIgnoreCase("03") || lastDateMonthString.equalsIgnoreCase("3")) averageMonthDays = 30.2f;
					else if (lastDateMonthString.equalsIgnoreCase("04") || lastDateMonthString.equalsIgnoreCase("4")) averageMonthDays = 30.333334f;
					else if (lastDateMonthString.equalsIgnoreCase("05") || lastDateMonthString.equalsIgnoreCase("5")) averageMonthDays = 30.285715f;
					else if (lastDateMonthString.equalsIgnoreCase("06") || lastDateMonthString.equalsIgnoreCase("6")) averageMonthDays = 30.375f;
					else if (lastDateMonthString.equalsIgnoreCase("07") || lastDateMonthString.equalsIgnoreCase("7")) averageMonthDays = 30.333334f;
					else if (lastDateMonthString.equalsIgnoreCase("08") || lastDateMonthString.equalsIgnoreCase("8")) averageMonthDays = 30.4f;
					else if (lastDateMonthString.equalsIgnoreCase("09") || lastDateMonthString.equalsIgnoreCase("9")) averageMonthDays = 30.454546f;
					else if (lastDateMonthString.equalsIgnoreCase("11")) averageMonthDays = 31f;
					else if (lastDateMonthString.equalsIgnoreCase("12")) averageMonthDays = 30.5f;
					else averageMonthDays = 31f;
				} else if (firstDateMonthString.equalsIgnoreCase("11")) {
					// Here "12" and the final else both give 30, November's own length.
					if (lastDateMonthString.equalsIgnoreCase("01") || lastDateMonthString.equalsIgnoreCase("1")) averageMonthDays = 30.5f;
					else if (lastDateMonthString.equalsIgnoreCase("02") || lastDateMonthString.equalsIgnoreCase("2")) averageMonthDays = 30.666666f;
					else if (lastDateMonthString.equalsIgnoreCase("03") || lastDateMonthString.equalsIgnoreCase("3")) averageMonthDays = 30f;
					else if (lastDateMonthString.equalsIgnoreCase("04") || lastDateMonthString.equalsIgnoreCase("4")) averageMonthDays = 30.2f;
					else if (lastDateMonthString.equalsIgnoreCase("05") || lastDateMonthString.equalsIgnoreCase("5")) averageMonthDays = 30.166666f;
					else if (lastDateMonthString.equalsIgnoreCase("06") || lastDateMonthString.equalsIgnoreCase("6")) averageMonthDays = 30.285715f;
					else if (lastDateMonthString.equalsIgnoreCase("07") || lastDateMonthString.equalsIgnoreCase("7")) averageMonthDays = 30.25f;
					else if (lastDateMonthString.equalsIgnoreCase("08") || lastDateMonthString.equalsIgnoreCase("8")) averageMonthDays = 30.333334f;
					else if (lastDateMonthString.equalsIgnoreCase("09") || lastDateMonthString.equalsIgnoreCase("9")) averageMonthDays = 30.4f;
					else if (lastDateMonthString.equalsIgnoreCase("10")) averageMonthDays = 30.363636f;
					else if (lastDateMonthString.equalsIgnoreCase("12")) averageMonthDays = 30f;
					else averageMonthDays = 30f;
				} else if (firstDateMonthString.equalsIgnoreCase("12")) {
					// January and February share one test because both give 31: December alone, or
					// December and January, (31 + 31) / 2.
					if (lastDateMonthString.equalsIgnoreCase("01") 
							|| lastDateMonthString.equalsIgnoreCase("1")
							|| lastDateMonthString.equalsIgnoreCase("02")
							|| lastDateMonthString.equalsIgnoreCase("2")) {
						// December to March would be (31 + 31 + 28) / 3 = 30, as the next line
						// returns.
						averageMonthDays  = 31f;
					} else if (lastDateMonthString.equalsIgnoreCase("03") || lastDateMonthString.equalsIgnoreCase("3")) averageMonthDays = 30f;
					else if (lastDateMonthString.equalsIgnoreCase("04") || lastDateMonthString.equalsIgnoreCase("4")) averageMonthDays = 30.25f;
					else if (lastDateMonthString.equalsIgnoreCase("05") || lastDateMonthString.equalsIgnoreCase("5")) averageMonthDays = 30.2f;
					else if (lastDateMonthString.equalsIgnoreCase("06") || lastDateMonthString.equalsIgnoreCase("6")) averageMonthDays = 30.333334f;
					else if (lastDateMonthString.equalsIgnoreCase("07") || lastDateMonthString.equalsIgnoreCase("7")) averageMonthDays = 30.285715f;
					else if (lastDateMonthString.equalsIgnoreCase("08") || lastDateMonthString.equalsIgnoreCase("8")) averageMonthDays = 30.375f;
					else if (lastDateMonthString.equalsIgnoreCase("09") || lastDateMonthString.equalsIgnoreCase("9")) averageMonthDays = 30.444445f;
					else if (lastDateMonthString.equalsIgnoreCase("10")) averageMonthDays = 30.4f;
					else if (lastDateMonthString.equalsIgnoreCase("11")) averageMonthDays = 30.454546f;
					else averageMonthDays = 31f;
				}					
			}
		} catch (Exception e) {e.printStackTrace();}
		
		// Every value the method can return lies between 28 and 31.416 and is never zero, so a
		// caller dividing by it cannot divide by zero.
		return averageMonthDays;
	}
}
