/*
 * Shows a list of image items as an auto-scrolling, endlessly paged carousel with a row of
 * indicator dots. setData installs a fresh adapter whose page count is effectively unbounded, so
 * each pager position maps to an item by position modulo the list size. For more than one item,
 * setData also builds the dots and a page listener that keeps currentPosition and the lit dot in
 * step with the pager. startAutoPlay needs setData to have run first; it posts a delayed message
 * that the handler turns into a step to the next page, then reposts, until stopAutoPlay clears the
 * queue. Tapping a page hands its item to the click callback.
 */
package com.galtator.pro.modules.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.galtator.ggp.R;

import java.util.List;

public class MyBannerView<T extends MyBannerView.MyBannerBean> extends FrameLayout {

    ViewPager viewPager;
    LinearLayout pointLayout;
    /**
     * Indicator dots, one per item, rebuilt by initPoints; any index passed to setcheckIndex must
     * fall inside this array.
     */
    ImageView[] pointViews;
    List<T> beans;
    Context context;
    public static int SCROLL_MSG = 10;
    long interval;
    /**
     * Pager position rather than item index; the item shown is this value modulo the list size.
     * Auto-play increments it, and the page listener overwrites it with the page the pager
     * selects.
     */
    int currentPosition;
    /**
     * True only while the user is dragging the pager; the handler reads it so that auto-play waits
     * instead of moving the page under the user's finger.
     */
    boolean isDragging;
    OnItemClick onItemClick;
    ViewPager.OnPageChangeListener pageListener;

    /**
     * Dot currently drawn as selected, kept so the next selection can switch it back off; null
     * after setData clears the dots.
     */
    ImageView checkedPoint;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Each message schedules the next one, so a single startAutoPlay call yields a
            // self-repeating tick every interval until stopAutoPlay removes the pending message.
            if (msg.what == SCROLL_MSG) {
                if (isDragging) {
                    // While dragging, this tick is skipped but rescheduled, so playback resumes
                    // one interval after the drag ends.
                    handler.sendEmptyMessageDelayed(SCROLL_MSG, interval);
                } else {
                    currentPosition++;
                    viewPager.setCurrentItem(currentPosition);
                    handler.sendEmptyMessageDelayed(SCROLL_MSG, interval);
                }
            }
        }
    };

    public MyBannerView(Context context) {
        super(context);
        init(context);
    }

    public MyBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MyBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Shared by every constructor. The pager fills the frame, and the dot row is added second so
     * it draws on top, centred at the bottom with 20 px margins.
     */
    private void init(Context context){
        this.context = context;
        viewPager = new ViewPager(this.context);
        pointLayout = new LinearLayout(this.context);
        pointLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(viewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.setMargins(20, 20, 20, 20);
        addView(pointLayout, params);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public void setData(List<T> data){

        // Null or empty input is ignored and leaves the previous data, adapter and dots in place.
        if (data == null || data.size() == 0) {
            return;
        }

        this.beans = data;

        if (pageListener != null) {
            viewPager.removeOnPageChangeListener(pageListener);
            pageListener = null;
        }
        // Dots, selection and position are reset before the new adapter is set, so dots from an
        // earlier, longer list do not stay in the indicator row.
        pointLayout.removeAllViews();
        checkedPoint = null;
        currentPosition = 0;

        final BannerAdapter adapter = new BannerAdapter(context, this.beans);
        viewPager.setAdapter(adapter);

        // A single item gets no dots and no listener, and startAutoPlay refuses to run for it, so
        // the banner stays still.
        if (data.size() > 1) {

            initPoints(data.size());

            // The listener of an earlier call and its dots were removed above, so only this one
            // remains.
            pageListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    currentPosition = position;
                    // Example: with 3 items, page 7 lights dot 7 % 3 = 1.
                    setcheckIndex(position % data.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                    switch (state) {
                        case ViewPager.SCROLL_STATE_IDLE:
                            isDragging = false;
                            break;
                        case ViewPager.SCROLL_STATE_DRAGGING:
                            isDragging = true;
                            break;
                        case ViewPager.SCROLL_STATE_SETTLING:
                            isDragging = false;
                            break;
                        default:
                            break;
                    }
                }
            };
            viewPager.addOnPageChangeListener(pageListener);

        }

    }

    private void initPoints(int count) {

        pointViews = new ImageView[count];
        for (int i = 0; i < count; i++) {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 0, 5, 0);

            ImageView pointView = new ImageView(context);
            pointView.setBackgroundResource(R.drawable.banner_point_off);
            pointViews[i] = pointView;

            pointLayout.addView(pointView, params);

        }

        // setData reset currentPosition to 0 just before this call, so the first dot starts lit.
        setcheckIndex(currentPosition);
    }

    /**
     * Turns off the previously lit dot and lights the one at index, which must be below the count
     * given to the last initPoints call.
     */
    public void setcheckIndex(int index){

        if (checkedPoint != null) {
            checkedPoint.setBackgroundResource(R.drawable.banner_point_off);
        }
        checkedPoint = pointViews[index];
        checkedPoint.setBackgroundResource(R.drawable.banner_point_on);
    }

    /**
     * Does nothing until setData has supplied more than one item. Pending ticks are removed first,
     * so repeated calls restart the timer instead of stacking extra ticks that would each advance
     * the page.
     */
    public void startAutoPlay(long interval) {
        if (beans == null || beans.size() <= 1) {
            return;
        }
        this.interval = interval;
        handler.removeMessages(SCROLL_MSG);
        handler.sendEmptyMessageDelayed(SCROLL_MSG, this.interval);
    }

    public void stopAutoPlay() {
        handler.removeMessages(SCROLL_MSG);
    }

    /**
     * Builds pages on demand from the list it was given. Many positions share one item, so each
     * page view stores its item as its tag for the click handler.
     */
    public class BannerAdapter extends PagerAdapter {

        List<T> beans;
        Context context;

        public BannerAdapter(Context context, List<T> beans) {
            this.beans = beans;
            this.context = context;
        }

        // Practically endless paging; positions wrap around the data list.
        @Override
        public int getCount() {
            return (beans != null && beans.size() > 0) ? Integer.MAX_VALUE : 0;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            View view = View.inflate(context, R.layout.item_banner, null);
            // Example: with 4 items, position 9 shows item 9 % 4 = 1.
            MyBannerBean data = beans.get(position % beans.size());
            ImageView imageView = view.findViewById(R.id.iv);
            Glide.with(context).load(data.getImageUrl()).into(imageView);
            container.addView(view);
            view.setTag(data);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item comes from the tapped view's tag, so it always matches the page
                    // that was tapped, whatever its position.
                    MyBannerBean bean = (MyBannerBean) view.getTag();
                    if (onItemClick != null) {
                        onItemClick.onItemClick(bean);
                    }
                }
            });

            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // instantiateItem always inflates a new view, so a destroyed page is only detached
            // from the pager and not reused.
            container.removeView((View) object);
        }
    }

    /**
     * Items shown in the banner need only supply an image address that Glide can load.
     */
    public interface MyBannerBean {
        String getImageUrl();
    }

    public interface OnItemClick<T> {
        void onItemClick(T data);
    }
}
