/*
 * Pager adapter that turns each added CardItem into an inflated card with a title, text and a
 * subscribe button. Items keep the order in which addCardItem receives them. Each page's view is
 * also its key: instantiateItem adds it to the container and destroyItem removes it. The subscribe
 * button calls back into the container's context, which must implement YouTubeSubscribe.
 */
package com.belmero.carfinder.custom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.belmero.carfinder.R;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter {

    /**
     * Implemented by the activity that hosts the pager, and receives the clicked card's channel
     * id.
     */
    public interface YouTubeSubscribe {
        void subscribe(String channelId);
    }

    private final List<CardItem> mData = new ArrayList<>();

    /**
     * Only appends; an attached ViewPager sees the new page only after notifyDataSetChanged.
     */
    public void addCardItem(CardItem item) {
        mData.add(item);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        final CardItem item = mData.get(position);
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.card_item, container, false);
        ((TextView) view.findViewById(R.id.card_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.card_text)).setText(item.getText());
        View subscribe = view.findViewById(R.id.btn_subscribe);
        // A null or empty channel id hides the button; the listener is still set, but a view that
        // is GONE receives no clicks.
        if (item.getChannelId() == null || item.getChannelId().isEmpty()) {
            subscribe.setVisibility(View.GONE);
        }
        // The cast throws ClassCastException if the pager's context does not implement
        // YouTubeSubscribe.
        subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((YouTubeSubscribe) container.getContext()).subscribe(item.getChannelId());
            }
        });
        // The adapter adds the page itself, because inflate was called with attachToRoot false.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
