/*
 * Gives a ViewPager a single page, the fragment passed to the constructor. It reports that page as
 * changed on every data update, so the pager rebuilds it.
 */
package quavivik.herzberg.com.quavivik;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Simple ViewPager adapter that hosts a single fragment instance.
 */
class SingleFragmentPagerAdapter extends FragmentStatePagerAdapter {
	private Fragment fragment;

	SingleFragmentPagerAdapter(FragmentManager fm, Fragment fragment) {
		super(fm);
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Fragment getItem(int position) {
		if(position == 0) {
			return this.fragment;
		}
		return null;
	}

	@Override
	public int getItemPosition(@NonNull Object object) {
		// POSITION_NONE makes the pager drop the current page on notifyDataSetChanged and ask
		// getItem again, which returns the same held fragment.
		return POSITION_NONE;
	}
}
