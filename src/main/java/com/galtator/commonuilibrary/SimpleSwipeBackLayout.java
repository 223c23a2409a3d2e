/*
 * A SlidingPaneLayout whose openPane uses the parent class's private openPane overload with a
 * fixed velocity of 10000. It falls back to the public openPane when that call fails or returns
 * false. The private method and the slideable view are looked up by reflection once, in the
 * three-argument constructor.
 */
package com.galtator.commonuilibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.galtator.utillibrary.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class SimpleSwipeBackLayout extends SlidingPaneLayout {

    private String tag = SimpleSwipeBackLayout.class.getSimpleName();

    private Method openPaneMethod;
    private View slideableView;

    public SimpleSwipeBackLayout(@NonNull Context context) {
        super(context);
    }

    public SimpleSwipeBackLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Only constructors that reach the three-argument one do the reflective lookup. The
        // Context-only constructor leaves both fields null, so openPane then always falls back to
        // super.
        this(context, attrs, 0);
    }

    public SimpleSwipeBackLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Look up the private openPane overload and the slideable view so panes can be opened with a fixed velocity
        try {
            Method[] methods = SlidingPaneLayout.class.getDeclaredMethods();
            for (Method method : methods) {
                // The modifiers must be exactly private, so a private static or private final
                // openPane would not match. If several methods match, the last one wins.
                if (method.getName().equals("openPane") && method.getModifiers() == Modifier.PRIVATE) {
                    openPaneMethod = method;
                }
            }
            openPaneMethod.setAccessible(true);
            Field field = SlidingPaneLayout.class.getDeclaredField("mSlideableView");
            field.setAccessible(true);
            slideableView = (View) field.get(this);
        } catch (Exception e) {
            LogUtils.errorWithThrowable(tag, "openPane: ", e);
        }
    }

    @Override
    public boolean openPane() {
        boolean handle = false;
        try {
            // If the lookup failed, openPaneMethod is null and invoke throws. The catch logs that,
            // and the method falls through to super.
            handle = (boolean) openPaneMethod.invoke(this, slideableView, 10000);
        } catch (Exception e) {
            LogUtils.errorWithThrowable(tag, "openPane: ", e);
        }
        return handle || super.openPane();
    }
}
