/*
 * Full-screen dialog fragment that shows two record lists, MyImportFragment on page 0 and
 * MyExportFragment on page 1, under a TabLayout and a MyViewPager. It switches between a browse
 * state and a select state: toggleSelectMode flips the title buttons, the bottom
 * SelectFileLinearLayout and whether paging is allowed, and dispatchAction forwards numbered
 * actions to the fragment of the current page. The fragments report back through
 * ItemStateListener, updating the selected count, the edit button and the state. pageIndex is the
 * cursor that each per-page step reads, and both tab taps and swipes end in onPageSelected, which
 * moves it.
 */
package com.galtator.filedialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tencent.bugly.crashreport.CrashReport;
import com.galtator.filedialog.Service.ImportExportService;
import com.galtator.filedialog.adapter.FragmentAdapter;
import com.galtator.filedialog.fragment.MyExportFragment;
import com.galtator.filedialog.fragment.MyImportFragment;
import com.galtator.filedialog.listener.ItemStateListener;
import com.galtator.filedialog.listener.SelectionController;
import com.galtator.filedialog.view.MyViewPager;
import com.galtator.filedialog.view.SelectFileLinearLayout;
import com.galtator.utillibrary.MyException;
import com.galtator.utillibrary.base.BaseApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import unnamed.FileScanUtils;

/**
 * 可通过此对话框查看导入导出的记录
 */
public class RecordDialog extends DialogFragment implements View.OnClickListener,
        ViewPager.OnPageChangeListener,
        ItemStateListener,
        TabLayout.OnTabSelectedListener {
    private static final String TAG = RecordDialog.class.getSimpleName();
    private List<Fragment> fragments;
    private String[] titles;
    private FragmentAdapter adapter;
    private MyViewPager viewPager;
    /**
     * Bottom bar of the select state; its start and cancel buttons report to onClick, and it shows
     * the selected count.
     */
    private SelectFileLinearLayout selectLayout;
    private TextView editButton;
    /**
     * backLayout is visible only in the browse state and allButton only in the select state.
     */
    private View backLayout, allButton;
    /**
     * Current page, 0 for import and 1 for export; it comes from the page_view_index argument and
     * is moved in onPageSelected.
     */
    private int pageIndex;
    private TextView pathLabel;


    private TabLayout tabLayout;
    private TextView selectedTab;
    /**
     * Both are set only in loadFragments; the methods that use them check for null, so calls made
     * before the view exists do nothing.
     */
    private SelectionController importFragment;
    private SelectionController exportFragment;
    /**
     * Starts true so the first toggleSelectMode call in onCreateView switches the dialog into the
     * browse state.
     */
    private boolean selectMode = true;
    private View rootView;


    /**
     * Keeps the start page in the arguments Bundle, read back in onCreate with 0 as the default.
     */
    public static RecordDialog newInstance(int index) {
        RecordDialog dialog = new RecordDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("page_view_index", index);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FileAppTheme);
        if (null != getArguments()) {
            this.pageIndex = getArguments().getInt("page_view_index", 0);
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        // The manager reference is cleared before dismissing, so it is dropped even if the dismiss
        // throws; that exception goes to CrashReport instead of up the stack.
        FileDialogManager.getInstance().setRecordDialog(null);
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            CrashReport.postCatchedException(new MyException(e));
        }
    }

    @Override
    public void onDestroy() {
        FileDialogManager.getInstance().setRecordDialog(null);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Fragment's default view is null unless a layout id was given, so this block builds the
        // whole view once.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.file_dialog_record, container, false);
            int statusBarHeight = FileScanUtils.getStatusBarHeight(getContext());
            // Top padding equal to the status bar height keeps the title row clear of the
            // translucent status bar set in onStart.
            rootView.setPadding(0, statusBarHeight, 0, 0);
            rootView.findViewById(R.id.but_record_title_back).setOnClickListener(this);
            backLayout = rootView.findViewById(R.id.layout_record_title_back);
            allButton = rootView.findViewById(R.id.but_record_title_all);
            editButton = rootView.findViewById(R.id.but_record_title_edit_tv);
            allButton.setOnClickListener(this);
            editButton.setOnClickListener(this);
            selectLayout = rootView.findViewById(R.id.select_layout_but);
            // Clicks on the bar's buttons go to onClick, and its auto-install button is hidden in
            // this dialog.
            selectLayout.setViewOnClick(this);
            selectLayout.hideAutoInstallButton();

            pathLabel = rootView.findViewById(R.id.record_tab_bottom_path);
            tabLayout = rootView.findViewById(R.id.record_tab_title);
            viewPager = rootView.findViewById(R.id.record_tab_title_body);

            // loadFragments needs tabLayout for buildTabs, and toggleSelectMode below needs the
            // title views, selectLayout and viewPager, so these lookups must come first.
            loadFragments();

            adapter = new FragmentAdapter(getChildFragmentManager(), fragments, titles);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(pageIndex);
            // With two pages, a limit of one keeps the other page alive as well.
            viewPager.setOffscreenPageLimit(fragments.size() - 1);
            viewPager.addOnPageChangeListener(this);


            // Moves from the initial select state into the browse state, hiding the bottom bar and
            // unlocking paging.
            toggleSelectMode();
            viewPager.unregisterEventBus();
            tabLayout.addOnTabSelectedListener(this);
            updatePathLabel();
            // After the system recreates the fragment, the new instance registers itself with
            // FileDialogManager.
            if (savedInstanceState != null) {
                FileDialogManager.getInstance().setRecordDialog(this);
            }
        }
        return rootView;
    }


    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Same overlay window type as FileSelectDialog in single-select mode; no key listener is
        // set, so the back key gets the dialog's default handling.
        if (FileDialogManager.getInstance().isSingleSelect()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //设置窗口为系统顶层
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applies the same full-screen, top-aligned, transparent window setup as FileSelectDialog,
        // reapplying the immersive flags whenever system UI visibility changes.
        final Window window = getDialog().getWindow();
        if (null != window) {
            //设置窗口显示为全屏flags
            window.getDecorView().setSystemUiVisibility(FileScanUtils.getImmersiveFlags());
            window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    window.getDecorView().setSystemUiVisibility(FileScanUtils.getImmersiveFlags());
                }
            });
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams p = window.getAttributes();
            p.width = WindowManager.LayoutParams.MATCH_PARENT;
            p.height = WindowManager.LayoutParams.MATCH_PARENT;
            p.gravity = Gravity.TOP;
            p.windowAnimations = android.R.style.Animation_InputMethod;
            window.setAttributes(p);
        }
    }


    /**
     * Creates the import fragment for page 0 and the export fragment for page 1, keeps each as a
     * SelectionController and makes this dialog their listener so they can report selection
     * changes.
     */
    private void loadFragments() {
        if (null == fragments) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }
        titles = getResources().getStringArray(R.array.record_title);
        //创建Fragment并设置标题
        MyImportFragment importFragment = MyImportFragment.newInstance(0);
        this.importFragment = importFragment;
        importFragment.setListener(this);
        fragments.add(importFragment);
        MyExportFragment exportFragment = MyExportFragment.newInstance(1);
        this.exportFragment = exportFragment;
        exportFragment.setListener(this);
        fragments.add(exportFragment);
        // The record sync (ImportExportService) is started each time the fragments are rebuilt,
        // which means each time the view is built; a running service is not started twice.
        requireContext().startService(new Intent(requireContext(), ImportExportService.class));
        // Tabs are built only after titles has been loaded above.
        buildTabs();
    }

    /**
     * Browse: back shown, select-all hidden, edit labelled record_edit, bottom bar hidden, paging
     * allowed and the current fragment given its mode. Select: those views reversed, the current
     * fragment receives action 3, the count resets to 0 and paging is locked so swiping cannot
     * leave the page being selected on.
     */
    private void toggleSelectMode() {
        if (selectMode) {
            selectMode = false;
            // Each visibility is compared before it is set, so a view already in the wanted state
            // is left alone.
            if (backLayout.getVisibility() != View.VISIBLE) {
                backLayout.setVisibility(View.VISIBLE);
            }
            if (allButton.getVisibility() != View.GONE) {
                allButton.setVisibility(View.GONE);
            }
            editButton.setText(R.string.record_edit);

            if (selectLayout.getVisibility() != View.GONE) {
                selectLayout.setVisibility(View.GONE);
            }
            notifyFragmentMode(pageIndex);
            viewPager.setSlide(true);
        } else {
            selectMode = true;
            if (backLayout.getVisibility() != View.GONE) {
                backLayout.setVisibility(View.GONE);
            }
            if (allButton.getVisibility() != View.VISIBLE) {
                allButton.setVisibility(View.VISIBLE);
            }
            editButton.setText(R.string.cancel_all_select_file);
            if (selectLayout.getVisibility() != View.VISIBLE) {
                selectLayout.setVisibility(View.VISIBLE);
            }
            dispatchAction(pageIndex, 3);
            selectLayout.setSelectCount("0");
            viewPager.setSlide(false);
        }
    }

    /**
     * Page 0 shows the first directory string and any other page the second; it returns early when
     * called before the view exists.
     */
    private void updatePathLabel() {
        if (null == pathLabel) {
            return;
        }
        if (pageIndex == 0) {
            pathLabel.setText(getString(R.string.file_improt_exprot_dir));
        } else {
            pathLabel.setText(getString(R.string.file_improt_exprot_dir_2));
        }
    }

    @Override
    public void onClick(View v) {
        // Both the title edit button and the bottom cancel button flip the state, so edit enters
        // select mode from browse and either button leaves it.
        int id = v.getId();
        if (id == R.id.but_record_title_back) {
            dismissAllowingStateLoss();
        } else if (id == R.id.but_record_title_all) {
            //全选
            dispatchAction(pageIndex, 2);
        } else if (id == R.id.but_select_file_start) {
            //批量导入|导出
            dispatchAction(pageIndex, 1);
        } else if (id == R.id.but_record_title_edit_tv) {
            toggleSelectMode();
        } else if (id == R.id.but_select_file_cancel) {
            toggleSelectMode();
        }
    }

    /**
     * Page 1 goes to the export fragment and any other index to the import fragment, which
     * receives null as the item; for example, select-all on page 1 calls
     * exportFragment.updateItem(null, 2).
     */
    private void dispatchAction(int pageIndex, int mode) {
        if (pageIndex == 1) {
            if (null != exportFragment) {
                exportFragment.updateItem(null, mode);
            }
        } else {
            if (null != importFragment) {
                importFragment.updateItem(null, mode);
            }
        }
    }

    /**
     * Routes by page like dispatchAction but passes the page index itself as the mode, so the
     * export page receives 1 and the import page receives 0 when called for page 0.
     */
    private void notifyFragmentMode(int pageIndex) {
        if (pageIndex == 1) {
            if (null != exportFragment) {
                exportFragment.setMode(pageIndex);
            }
        } else {
            if (null != importFragment) {
                importFragment.setMode(pageIndex);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (selectMode) {
            toggleSelectMode();
        }
        try {
            View customView = tabLayout.getTabAt(position).getCustomView();
            if (customView instanceof TextView) {
                selectTab((TextView) customView);
            }
            // Selecting the tab keeps TabLayout in step after a swipe; a missing tab throws here
            // and is printed rather than propagated.
            tabLayout.getTabAt(position).select();
        } catch (Exception o) {
            o.printStackTrace();
        }
        pageIndex = position;
        updatePathLabel();
        updateEditVisibility();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onProgress(int code) {
        if (code == 666) {
            toggleSelectMode();
        }
        if ((code == 166 && pageIndex == 0) || (code == 266 && pageIndex == 1)) {
            if (editButton.getVisibility() != View.GONE) {
                editButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the edit button only when the current page's fragment exists and reports isSelecting
     * true, and hides it otherwise; it returns early before the view exists.
     */
    private void updateEditVisibility() {
        if (null == editButton) {
            return;
        }
        boolean selectEmpty;
        if (pageIndex == 0) {
            selectEmpty = (null == importFragment || !importFragment.isSelecting());
        } else {
            selectEmpty = (null == exportFragment || !exportFragment.isSelecting());
        }
        if (!selectEmpty) {
            if (editButton.getVisibility() != View.VISIBLE) {
                editButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (editButton.getVisibility() != View.GONE) {
                editButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStateChanged(int index, String count) {
        if (pageIndex == index) {
            selectLayout.setSelectCount(count);
        }
    }

    /**
     * Skips building when the activity is gone or finishing; the tab at pageIndex is selected here
     * before onCreateView attaches the TabLayout listener, so this selection does not move the
     * pager.
     */
    private void buildTabs() {
        if (null == getActivity() || getActivity().isFinishing()) {
            return;
        }
        for (int i = 0; i < titles.length; i++) {
            TextView textView = (TextView) LayoutInflater.from(getActivity()).
                    inflate(R.layout.file_dialog_tab_textview_record_layout, tabLayout, false);
            textView.setTag(i);
            textView.setText(titles[i]);
            tabLayout.addTab(tabLayout.newTab().setText(titles[i]), i);
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (null != tab) {
                tab.setCustomView(textView);
                if (pageIndex == i) {
                    tab.select();
                    selectTab(textView);
                }
            }
        }
        // Measurement is posted so it runs on a later pass of the UI thread, after the tabs and
        // their custom views are attached.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                measureTabs();
            }
        });
    }

    /**
     * Sets the first two labels to the width of their text at 17sp, the size selectTab gives the
     * highlighted label, so a label still fits when it grows from 15sp. It reads only tabs 0 and
     * 1; if one is missing the exception is printed and the remaining width stays as it was.
     */
    final void measureTabs() {
        try {
            Paint p = new Paint();
            p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17,
                    BaseApplication.getInstance().getResources().getDisplayMetrics()));
            View tab = tabLayout.getTabAt(0).getCustomView();
            ViewGroup.LayoutParams params = tab.getLayoutParams();
            params.width = (int) p.measureText(titles[0]);
            tab.setLayoutParams(params);

            View tab2 = tabLayout.getTabAt(1).getCustomView();
            ViewGroup.LayoutParams params2 = tab2.getLayoutParams();
            params2.width = (int) p.measureText(titles[1]);
            tab2.setLayoutParams(params2);
        } catch (Exception o) {
            o.printStackTrace();
        }
    }

    /**
     * Previous label back to 15sp and search_3, new label to 17sp and the primary color; the first
     * call has nothing to reset.
     */
    private void selectTab(TextView tabView) {
        if (null != selectedTab) {
            selectedTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            selectedTab.setTextColor(getResources().getColor(R.color.search_3));
        }
        selectedTab = tabView;
        selectedTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        selectedTab.setTextColor(getResources().getColor(R.color.file_colorPrimary));
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
            Field shownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.set(this, true);
        } catch (Exception ignore) {
        }
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            BaseApplication.getInstance().showToast(e.getMessage());
        }
    }
}
