// Stand-in for AndroidX viewpager (not served here): a FrameLayout that shows the adapter's current page.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    private PagerAdapter adapter;
    private PageTransformer transformer;
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private int currentItem = -1;
    /**
     * Stored but never read: this stub holds only the current page, unlike AndroidX, which keeps
     * that many pages on each side.
     */
    private int offscreenPageLimit = 1;
    private Object currentObject;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        currentItem = -1;
        setCurrentItem(0, false);
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        this.transformer = transformer;
    }

    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = limit;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Jumps at once whatever smoothScroll says, never calls onPageScrolled or
     * onPageScrollStateChanged, and transforms only the new page at position 0, unlike AndroidX.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == currentItem) {
            return;
        }
        if (currentObject != null) {
            adapter.destroyItem(this, currentItem, currentObject);
        }
        currentItem = item;
        currentObject = adapter.instantiateItem(this, item);
        if (transformer != null) {
            transformer.transformPage(getChildAt(getChildCount() - 1), 0);
        }
        for (OnPageChangeListener listener : listeners) {
            listener.onPageSelected(item);
        }
    }
}
