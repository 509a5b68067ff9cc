/*
 * Supplies the ViewPager's two pages: position 0 is FirstPageFragment and position 1 is
 * BatteryInfoFragment. Any other position returns null, and a count of 2 keeps the pager from
 * asking for one.
 */
package smart.battery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class MainPagerAdapter extends FragmentPagerAdapter
{
	final MainActivity activity;

	public MainPagerAdapter(MainActivity mainActivity, FragmentManager fragmentManager)
	{
		super(fragmentManager);
		activity=mainActivity;
	}	// end MainPagerAdapter

	@Override
	public int getCount() { 
		return 2;
		}	// end count
	
	@Override
	public Fragment getItem(int pos) 
	{
		if (pos == 0)	return new FirstPageFragment();
		else if (pos == 1)	return new BatteryInfoFragment();
		else return null;
	}	// end getItem
}	// end class MainPagerAdapter
