/*
 * Hosts a download list screen: a pager of DownloadTaskFragment pages (only a bbs-sourced page is
 * built here), a tab bar, an edit toolbar and a delete-confirmation overlay. Every click goes
 * through onClick, which enters or leaves edit mode, toggles select-all, shows or hides the
 * overlay, and passes the keys of the selected items to DownloadSession. The fields isEditing and
 * allSelected are shared by setEditMode, updateSelectionState and onClick, and they change
 * together with the pager's swipe lock and the toolbar. Tab clicks are ignored while editing.
 * onCreate starts and binds the engine service and registers the activity as a connect listener,
 * and onDestroy removes that listener.
 */
package com.galtator.pro.modules.mydownload;

import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galtator.core.utils.DisplayUtils;
import com.galtator.exsocket.engine.EngineClient;
import com.galtator.exsocket.engine.ExEngineService;
import com.galtator.exsocket.sample.engine.EngineController;
import com.galtator.ggp.R;
import com.galtator.pro.modules.DownloadSession;
import com.galtator.pro.modules.mydownload.fragment.DownloadTaskFragment;
import com.galtator.pro.ui.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.ModuleViewUtils;

public class MyDownloadActivity2 extends AppCompatActivity implements View.OnClickListener, EngineClient.EngineConnectListener {
    TextView bbsTab;
    TextView marketTab;
    NoScrollViewPager viewPager;
    List<DownloadTaskFragment> fragments;
    TextView cancelText;
    TextView editorText;
    TextView deleteText;
    View optionLayout;
    View contentLayout;
    TextView notifyText;
    TextView deleteRecordText;
    TextView deleteFileText;
    TextView noText;
    boolean isEditing;
    boolean allSelected;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydownload2);
        getIntent().getIntExtra("key_intent_souce", -1);
        // Hides the system bars for a full-screen look; onWindowFocusChanged applies the same
        // flags again each time the window regains focus.
        DisplayUtils.applyImmersiveFlags(getWindow(), true, false);
        isEditing = false;
        //自适应全面屏
        ((LinearLayout.LayoutParams) findViewById(R.id.top_bar).getLayoutParams()).setMargins(0, DisplayUtils.getNavigationBarHeight(this), 0, 0);

        //编辑
        editorText = findViewById(R.id.tv_editor);
        //删除
        optionLayout = findViewById(R.id.ll_option);
        notifyText = findViewById(R.id.tv_notify);
        cancelText = findViewById(R.id.tv_cancel);
        deleteText = findViewById(R.id.tv_delete);
        // dialogLayout is declared at the end of the class; it has to be looked up here, before
        // the listener calls below, or setOnClickListener on it would throw a
        // NullPointerException.
        dialogLayout = findViewById(R.id.rl_dialog);

        //market
        marketTab = findViewById(R.id.tv_tab_market);
        bbsTab = findViewById(R.id.tv_tab_bbs);

        deleteRecordText = findViewById(R.id.tv_del_record);
        deleteFileText = findViewById(R.id.tv_del_record_file);
        noText = findViewById(R.id.tv_no);

        contentLayout = findViewById(R.id.ll_content);

        //事件绑定
        dialogLayout.setOnClickListener(this);
        // The overlay's two action buttons, its "no" button and the overlay backdrop all use this
        // activity as their listener; tapping the backdrop closes the overlay the same way tv_no
        // does.
        deleteRecordText.setOnClickListener(this);
        deleteFileText.setOnClickListener(this);
        noText.setOnClickListener(this);

        cancelText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        editorText.setOnClickListener(this);

        // Tab clicks change the pager page; onClick returns early for them while in edit mode.
        marketTab.setOnClickListener(this);
        bbsTab.setOnClickListener(this);

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Starts and binds the engine service and registers for connect callbacks; onDestroy
        // removes the callback again.
        initEngine(getApplication());

        viewPager = findViewById(R.id.vp);
        // Keeps one neighbouring page alive off screen instead of destroying it.
        viewPager.setOffscreenPageLimit(1);
        // Swiping starts enabled; setEditMode turns it off while editing.
        viewPager.setScroll(true);
        fragments = new ArrayList<>();
        // Only one page is created. Its argument tells the fragment which source its tasks come
        // from.
        DownloadTaskFragment bbsFragment = new DownloadTaskFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key.sourcetype", "value.source.bbs");
        bbsFragment.setArguments(bundle);
        fragments.add(bbsFragment);
        // The adapter returns the fragment instances stored in fragments by position, so
        // getCurrentFragment and getFragment index into the same list.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On each page change, restyles the tabs and re-checks the edit button against
                // whether the newly shown page has any tasks.
                selectTab(position);

                // Passes hasTasks as selectedProcess. A page with tasks then shows the edit
                // button, and an empty page hides it and resets edit state.
                updateSelectionState(getFragment(position).hasTasks());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // ViewPager does not call onPageSelected for the starting page, so the first tab styling
        // is applied here.
        selectTab(0);

    }


    //切换tab相关
    public void selectTab(int index) {
        // index is not read. Every call shows the bbs path hint, dims the market tab and
        // highlights the bbs tab.
        notifyText.setText(getString(R.string.my_downloaded_bbs_path));
        marketTab.setTextColor(Color.parseColor("#8D9199"));
        marketTab.setBackgroundResource(R.drawable.tab_off);
        bbsTab.setTextColor(Color.parseColor("#47B2F8"));
        bbsTab.setBackgroundResource(R.drawable.tab_on);
    }

    @Override
    public void onEngineConnected() {

    }

    @Override
    public void onEngineDisconnected() {

    }

    public void initEngine(Application application) {
        // Order matters: the context is set first, then the service is started, then it is bound,
        // and last this activity is added as a connect listener; the connect callbacks above are
        // empty.
        EngineController.getInstance().setContext(application); //传入Application
        EngineController.getInstance().startEngineService(ExEngineService.class); //启动服务
        EngineController.getInstance().bindEngineService(ExEngineService.class); //绑定服务
        EngineController.getInstance().addOnEngineConnectListener(this); //添加监听
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The editor button has three roles. The first tap enters edit mode; later taps
            // alternate between select-all and clearing the selection, and the label is set to the
            // opposite action each time.
            case R.id.tv_editor:
                if (!isEditing) {
                    setEditMode(true);
                } else {
                    if (!allSelected) {
                        allSelected = true;
                        getCurrentFragment().selectAll();
                        editorText.setText(getString(R.string.my_downloaded_no_all));
                    } else {
                        allSelected = false;
                        getCurrentFragment().clearSelection();
                        editorText.setText(getString(R.string.my_downloaded_all));
                    }
                }
                break;
            case R.id.tv_cancel:
                // Resets allSelected before leaving edit mode so that the next edit session starts
                // from the unselected state; setEditMode(true) sets the select-all label again.
                allSelected = false;
                setEditMode(false);
                break;
            case R.id.tv_delete:
                // Opens the confirmation overlay only when the current page has at least one
                // selected item; with no selection the tap does nothing.
                if (getCurrentFragment().getSelectedItems().size() > 0)
                    dialogLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_del_record:
                dialogLayout.setVisibility(View.GONE);
                // Walks the selection by index and calls deleteTasks once per key; with two
                // selected items that means two calls, for keyAt(0) and then keyAt(1).
                for (int i = 0; i < getCurrentFragment().getSelectedItems().size(); i++) {
                    DownloadSession.getInstance().deleteTasks(getCurrentFragment().getSelectedItems().keyAt(i));
                }
                break;
            case R.id.tv_del_record_file:
                dialogLayout.setVisibility(View.GONE);
                // This option sends each selected key to DownloadSession.deleteTasks, one call per
                // key.
                for (int i = 0; i < getCurrentFragment().getSelectedItems().size(); i++) {
                    DownloadSession.getInstance().deleteTasks(getCurrentFragment().getSelectedItems().keyAt(i));
                }
                break;
            case R.id.tv_no:
            case R.id.rl_dialog:
                dialogLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_tab_market:
                // Page switches are blocked during edit mode so the selection stays on the page it
                // was made on.
                if (isEditing)
                    return;
                viewPager.setCurrentItem(0);

                break;
            case R.id.tv_tab_bbs:
                if (isEditing)
                    return;
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Acts only in two cases. When both the flag and the current page's hasTasks are true, it
     * shows the edit button and restyles it only if not already editing. When both are false, it
     * hides the button and forces edit state off. Mixed values change nothing.
     */
    public void updateSelectionState(boolean selectedProcess) {
        if (selectedProcess && getCurrentFragment().hasTasks()) {
            if (!isEditing) {
                ModuleViewUtils.animateIn(editorText);
                editorText.setText(getString(R.string.my_downloaded_ed));
                editorText.setTextColor(Color.parseColor("#47B2F8"));
            }

        } else if (!selectedProcess && !getCurrentFragment().hasTasks()) {
            // Resets edit state in place: both flags, toolbar, hint and pager swiping. The
            // fragment's setEditMode is not called on this path.
            ModuleViewUtils.animateOut(editorText);
            isEditing = false;
            allSelected = false;
            optionLayout.setVisibility(View.GONE);
            notifyText.setVisibility(View.VISIBLE);
            viewPager.setScroll(true);

        }
    }

    /**
     * Switches toolbar and hint visibility and the editor label and colour, then locks pager
     * swiping while editing and passes the mode to the current page's fragment.
     */
    public void setEditMode(boolean open) {
        if (open) {
            isEditing = true;
            editorText.setText(getString(R.string.my_downloaded_all));
            editorText.setTextColor(Color.parseColor("#8D9199"));
            optionLayout.setVisibility(View.VISIBLE);
            notifyText.setVisibility(View.GONE);
        } else {
            isEditing = false;
            editorText.setText(getString(R.string.my_downloaded_ed));
            editorText.setTextColor(Color.parseColor("#47B2F8"));
            optionLayout.setVisibility(View.GONE);
            notifyText.setVisibility(View.VISIBLE);
        }
        // Swiping follows the new isEditing value, so it is off exactly while editing.
        viewPager.setScroll(!isEditing);
        getCurrentFragment().setEditMode(isEditing);
    }

    DownloadTaskFragment getCurrentFragment() {
        // Depends on the pager's current index being a valid position in fragments.
        return fragments.get(viewPager.getCurrentItem());
    }

    DownloadTaskFragment getFragment(int index) {
        return fragments.get(index);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            DisplayUtils.applyImmersiveFlags(getWindow(), true, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the connect listener that initEngine added.
        EngineController.getInstance().removeOnEngineConnectListener(this);
    }

    Handler handler = new Handler();
    View dialogLayout;
}
