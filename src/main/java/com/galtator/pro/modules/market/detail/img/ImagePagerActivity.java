/*
 * Shows a full-screen, swipeable gallery of the ImageBean list passed in the launching Intent,
 * with one ImagePageFragment per image. onCreate builds the fragments and adapter and opens on the
 * "image_index" extra, or on the saved page after a restore. A page-change listener keeps an
 * indicator text filled with the one-based page number and the page count. The back key goes to
 * the current fragment's exitWithAnimation, and the default back handling does not run.
 */
package com.galtator.pro.modules.market.detail.img;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galtator.ggp.R;

import java.util.ArrayList;

/**
 * 显示图片ViewPager
 *
 */
public class ImagePagerActivity extends FragmentActivity {

    /**
     * Holds the fragment list, so onKeyDown can reach the fragment that is shown and let it
     * animate out.
     */
    ImagePagerAdapter pagerAdapter;

    /**
     * Set only in onPageSelected; onKeyDown uses it to pick which fragment runs its exit
     * animation.
     */
    int selectedPosition;
    private TextView indicatorView;//想看原始图片需要的原始图片个数指示器
    private int currentPosition;
    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //沉浸式全屏，API 23以上使用浅色状态栏
        int uiOptions =  Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 16134 : 7942;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);

        getWindow().setStatusBarColor(0xFF000000);

        setContentView(R.layout.activity_image_detail_pager);

        // Index of the image to open first; it is 0 when the extra is absent.
        currentPosition = this.getIntent().getIntExtra("image_index", 0);
        ArrayList imgs = null;
        try
        {
            imgs = this.getIntent().getParcelableArrayListExtra("imagebeans");
            // With no images there is nothing to page through, so the activity finishes, and the
            // return stops the rest of onCreate from building a pager over an empty list.
            if (imgs == null || imgs.size()==0)
            {
                this.finish();
                return;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        Log.e("imgs","urls:"+imgs);

        //获取viewpager控件
        viewPager = (ViewPager) findViewById(R.id.pager);

        //添加Fragment
        ArrayList<ImagePageFragment> fragmentArrayList = new ArrayList<ImagePageFragment>();

        // The extra is read as a raw ArrayList, so each element is cast to ImageBean here.
        for (ImageBean imageBean : (ArrayList<ImageBean>)imgs)
        {
            fragmentArrayList.add(ImagePageFragment.newInstance(imageBean));
        }

        //创建Adapter
        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), fragmentArrayList);
        //设置适配器
        viewPager.setAdapter(pagerAdapter);

        // A limit equal to the image count keeps every page's fragment alive once it is created,
        // so swiping back does not rebuild it; with 5 images the limit is 5, which covers all
        // pages.
        viewPager.setOffscreenPageLimit(imgs.size());

        indicatorView = (TextView) findViewById(R.id.indicator);
        // The first text uses page 1 and getCount(); with three images the arguments are 1 and 3.
        String text = getString(R.string.viewpager_indicator, 1, viewPager
                .getAdapter().getCount());
        indicatorView.setText(text);

        //设置page改变监听
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int arg0)
            {
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
            }
            @Override
            public void onPageSelected(int arg0)
            {
                // arg0 is zero-based, hence the +1: selecting the third of five pages formats 3
                // and 5.
                selectedPosition = arg0;
                String text = getString(R.string.viewpager_indicator, arg0 + 1,
                        viewPager.getAdapter().getCount());
                indicatorView.setText(text);
            }
        });

        // A restored instance takes the page saved in onSaveInstanceState over the Intent index.
        if (savedInstanceState != null)
        {
            currentPosition = savedInstanceState.getInt("STATE_POSITION");
        }

        // Called last, after the restore check, so the saved position wins over the Intent extra.
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window regains focus, the same flags and black status bar from onCreate
        // are applied again, so the full-screen look returns.
        if(hasFocus) {
            int uiOptions =  Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 16134 : 7942;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);

            getWindow().setStatusBarColor(0xFF000000);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads back.
        outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
    {
        // Returning true consumes back, so the default handling does not run; the selected
        // fragment's exitWithAnimation handles leaving.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            pagerAdapter.getFragment(selectedPosition).exitWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Pages over a fragment list built beforehand; getItem hands out list entries and creates no
     * new fragments.
     */
    private class ImagePagerAdapter extends FragmentPagerAdapter
    {
        public ArrayList<ImagePageFragment> fragments;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<ImagePageFragment> fragments)
        {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount()
        {
            // A null list gives zero pages.
            return fragments == null ? 0 : fragments.size();
        }

        public ImagePageFragment getFragment(int position)
        {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // The FragmentManager may return a fragment it already holds rather than the list's
            // instance; writing it back keeps getFragment, and so the back-key exit, pointing at
            // the fragment that is actually shown.
            ImagePageFragment fragment = (ImagePageFragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public Fragment getItem(int position)
        {
            return getFragment(position);
        }
    }

}
