// Stand-in for AndroidX viewpager's adapter (not served here): the members that the app calls and implements.
package androidx.viewpager.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException();
    }

    /**
     * Does nothing when not overridden, unlike AndroidX, whose default throws
     * UnsupportedOperationException.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
