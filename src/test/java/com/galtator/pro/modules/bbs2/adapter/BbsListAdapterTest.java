package com.galtator.pro.modules.bbs2.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.BbsPost;

/**
 * The forum's post list with its load-more row: the posts come first, in order, and the load-more
 * row is the last row, after them.
 */
@RunWith(RobolectricTestRunner.class)
// MyApp is not in the build yet: a plain Application until it is.
@Config(application = Application.class)
public class BbsListAdapterTest {

    @Test
    public void postsComeFirstAndTheLoadMoreRowLast() {
        Context context = RuntimeEnvironment.getApplication();
        BbsListAdapter adapter = new BbsListAdapter(context);
        TextView loadMore = new TextView(context);
        adapter.addFooterView(loadMore);
        adapter.setItems(new ArrayList<>(Arrays.asList(new BbsPost(), new BbsPost())));

        assertEquals(3, adapter.getItemCount());
        ViewGroup parent = new FrameLayout(context);
        View last = adapter.onCreateViewHolder(parent, adapter.getItemViewType(2)).itemView;
        assertSame(loadMore.getParent(), last);
        View first = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0)).itemView;
        assertNotSame(loadMore.getParent(), first);
    }
}
