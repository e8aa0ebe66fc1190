package mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Position 0 returns the exact-photos tab. Every other position returns the similar-photos tab.
 */
public class PhotosPagerAdapter extends FragmentStatePagerAdapter {

	CharSequence Titles[];
    int NumbOfTabs;

	 /**
	  * Titles must have at least mNumbOfTabsumb entries, or getPageTitle throws
	  * ArrayIndexOutOfBoundsException.
	  */
	 public PhotosPagerAdapter(FragmentManager fm,CharSequence mTitles[], int mNumbOfTabsumb) {

	        super(fm);
	        this.Titles = mTitles;
	        this.NumbOfTabs = mNumbOfTabsumb;

	    }

	 @Override
	    public Fragment getItem(int position) {

	        if(position == 0) // if the position is 0 we are returning the First tab
	        {
	        	// A new fragment is created on each call, and FragmentStatePagerAdapter decides
	        	// when to call it.
	            return new FragmentExactPhotos();
	        }
	        else             // any other position returns the similar photos tab
	        {
	            return new FragmentSimilarPhotos();
	        }


	    }

	    // This method return the titles for the Tabs in the Tab Strip

	    @Override
	    public CharSequence getPageTitle(int position) {
	        return Titles[position];
	    }

	    // This method return the Number of tabs for the tabs Strip

	    @Override
	    public int getCount() {
	        return NumbOfTabs;
	    }

}
