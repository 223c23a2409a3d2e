/*
 * Full-screen dialog fragment that lets the user pick a file from five pages in a ViewPager:
 * SearchFragment, AppFragment, ImageFragment, MediaFragment and FileFragment, under a row of tab
 * labels. The values from newInstance and setMode are read before the view is built, and type is
 * passed to every page fragment and to DataRequestManager's registration. Tab clicks and page
 * swipes both end in onPageSelected, which keeps currentPage, the highlighted label and
 * DataRequestManager's listeners in step. FileDialogManager holds a reference to the live
 * instance, which is cleared on dismiss and destroy and set again after recreation.
 */
package com.galtator.filedialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.tencent.bugly.crashreport.CrashReport;
import com.galtator.filedialog.adapter.FragmentAdapter;
import com.galtator.filedialog.fragment.AppFragment;
import com.galtator.filedialog.fragment.FileFragment;
import com.galtator.filedialog.fragment.ImageFragment;
import com.galtator.filedialog.fragment.MediaFragment;
import com.galtator.filedialog.fragment.SearchFragment;
import com.galtator.utillibrary.MyException;
import com.galtator.utillibrary.base.BaseApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import unnamed.DataRequestManager;
import unnamed.FileScanUtils;

/**
 * 文件选择框
 */
public class FileSelectDialog extends DialogFragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener {
    private static final String TAG = FileSelectDialog.class.getSimpleName();
    /**
     * Holds one inflated TextView per title, added in page order so child i is the label for page
     * i.
     */
    private LinearLayout tabContainer;
    /**
     * Label that is currently highlighted; selectTab restores its normal style before highlighting
     * another.
     */
    private TextView selectedTab;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private String[] titles;
    /**
     * Page shown first and then kept in step by onPageSelected; the default 1 opens on the
     * AppFragment page, and handleKey reads it to decide about the back key.
     */
    private int currentPage = 1;
    private FragmentAdapter pagerAdapter;
    private View rootView;
    /**
     * Initial tab for AppFragment; it is read only in loadFragments, so setMode must be called
     * before the view is created to have any effect.
     */
    private int mode;
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Read from the IMPORT-EXPORT argument in onCreate, falling back to 1 when the key is absent;
     * it is compared with 1 when registering DataRequestManager and when opening the record
     * dialog.
     */
    private int type;

    /**
     * Keeps type in the arguments Bundle so it survives when the system recreates the fragment
     * through its no-argument constructor.
     */
    public static FileSelectDialog newInstance(int type) {
        FileSelectDialog dialog = new FileSelectDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("IMPORT-EXPORT", type);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FileAppTheme);
        if (null != getArguments()) {
            type = getArguments().getInt("IMPORT-EXPORT", 1);
        }
        // A non-null saved state means the system recreated this fragment, so the new instance
        // registers itself with FileDialogManager in place of the old one.
        if (savedInstanceState != null) {
            FileDialogManager.getInstance().setFileSelectDialog(this);
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        // The manager reference is cleared before dismissing, so it is dropped even when the
        // dismiss below throws; such exceptions are reported through CrashReport rather than
        // propagated.
        FileDialogManager.getInstance().setFileSelectDialog(null);
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            CrashReport.postCatchedException(new MyException(e));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Fragment's default view is null unless a layout id was given, so this block builds and
        // wires the whole view once.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.file_dialog_file_select,
                    container, false);
            int statusBarHeight = FileScanUtils.getStatusBarHeight(getContext());
            // Top padding equal to the status bar height keeps the title row clear of the status
            // bar, since onStart makes the window full screen with a translucent status bar.
            rootView.setPadding(0, statusBarHeight, 0, 0);
            ((TextView) rootView.findViewById(R.id.tv_title_name)).setText(R.string.select_file);
            rootView.findViewById(R.id.but_title_back).setOnClickListener(this);
            ImageView ico = rootView.findViewById(R.id.but_title_ico);
            ico.setVisibility(View.VISIBLE);
            ico.setOnClickListener(this);
            // The flag passed is true only when type is 1; onDestroy later calls release on the
            // same manager.
            DataRequestManager.getInstance().register(getContext(), type == 1);
            tabContainer = rootView.findViewById(R.id.file_type_tab_title);
            viewPager = rootView.findViewById(R.id.file_type_tab_title_body);
            // Fills fragments and titles and builds the tab labels, so tabContainer must already
            // be found above.
            loadFragments();
            pagerAdapter = new FragmentAdapter(getChildFragmentManager(), fragments, titles);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(this);
            viewPager.setCurrentItem(currentPage);
            // A limit equal to the page count keeps all five pages alive while switching, so none
            // of them is rebuilt.
            viewPager.setOffscreenPageLimit(fragments.size());
        }
        return rootView;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Only in single-select mode does the window get an overlay type, which lets it appear
        // above other apps; TYPE_APPLICATION_OVERLAY takes the place of TYPE_SYSTEM_ALERT from
        // Android O on.
        if (FileDialogManager.getInstance().isSingleSelect()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //设置窗口为系统顶层
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
        // Key events are routed through FileSelectKeyListener to handleKey.
        dialog.setOnKeyListener(new FileSelectKeyListener(this));
        return dialog;
    }

    /**
     * Returning true consumes the key, so a back press on ACTION_DOWN is kept from the dialog
     * while DataRequestManager reports the listener for the current page as enabled; any other key
     * or action returns false and gets the dialog's normal handling.
     */
    final boolean handleKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return DataRequestManager.getInstance().isListenerEnabled(currentPage);
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Releases what onCreateView registered and drops the manager's reference before the
        // fragment is torn down.
        DataRequestManager.getInstance().release();
        FileDialogManager.getInstance().setFileSelectDialog(null);
        super.onDestroy();
    }


    /**
     * Rebuilds the page list from scratch; titles index i labels page i, so the string array needs
     * at least five entries or the indexing below throws.
     */
    private void loadFragments() {
        if (null == fragments) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }
        titles = getResources().getStringArray(R.array.file_title);
        //创建Fragment并设置标题
        SearchFragment searchFragment = SearchFragment.newInstance(5, titles[0], type);
        fragments.add(searchFragment);//0
        AppFragment appFragment = AppFragment.newInstance(0, titles[1], type);
        appFragment.setCurrentTab(mode);
        fragments.add(appFragment);//1
        ImageFragment imageFragment = ImageFragment.newInstance(1, titles[2], type);
        fragments.add(imageFragment);//2

        MediaFragment mediaFragment = MediaFragment.newInstance(2, titles[3], type);
        fragments.add(mediaFragment);//3

        FileFragment fileFragment = FileFragment.newInstance(6, titles[4], type);
        fragments.add(fileFragment);//4

        buildTabs();
    }

    /**
     * Tags each label with its index for onClick and inserts it at that index, so onPageSelected
     * finds it with getChildAt(position); for page 3, child 3 is the label tagged 3.
     */
    private void buildTabs() {
        for (int i = 0; i < titles.length; i++) {
            TextView textView = (TextView) LayoutInflater.from(getActivity()).
                    inflate(R.layout.file_dialog_tab_textview_layout, tabContainer, false);
            textView.setTag(i);
            textView.setText(titles[i]);
            if (currentPage == i) {
                selectTab(textView);
            }
            textView.setOnClickListener(this);
            tabContainer.addView(textView, i);
        }
    }

    /**
     * Resets the previous label to 15sp and the search_3 color, then gives the new one 17sp and
     * the primary color; on the first call there is no previous label to reset.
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
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // currentPage is updated before anything that can throw, so handleKey sees the new page.
        currentPage = position;
        try {
            View child = tabContainer.getChildAt(position);
            if (child instanceof TextView) {
                selectTab((TextView) child);
            }
            // Listeners receive the new page index; an exception from highlighting or notifying is
            // printed and swallowed so paging goes on.
            DataRequestManager.getInstance().notifyAllListeners(position);
        } catch (Exception o) {
            o.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // The title icon opens the record dialog with 0 when type is 1 and with 1 for any other
        // type.
        if (v.getId() == R.id.but_title_ico) {
            FileDialogManager.getInstance().showRecordDialog
                    (type == 1 ? 0 : 1);
        } else if (v instanceof TextView && null != v.getTag() && v.getTag() instanceof Integer) {
            int index = (Integer) v.getTag();
            viewPager.setCurrentItem(index);
        } else {
            // Any other clicked view closes the dialog.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The visibility listener reapplies the immersive flags whenever the system shows its bars
        // again, keeping the dialog full screen.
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
            // Together with the padding reset and transparent background, these parameters make
            // the window fill the screen from the top edge and use the input-method animation.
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

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Sets the two private DialogFragment fields that its own show sets, so DialogFragment
        // treats this instance as shown by itself; if reflection fails the fields are left
        // unchanged and the dialog is still added.
        try {
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
            Field shownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.set(this, true);
        } catch (Exception ignore) {
        }
        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state, where commit would throw; any remaining failure is shown as a toast with the
        // exception message.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            BaseApplication.getInstance().showToast(e.getMessage());
        }
    }
}
