package com.velmevo.xyaq.school_es.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ArrayAdapter;

import com.velmevo.xyaq.school_es.ui.AppTestSupport;
import com.velmevo.xyaq.school_es.view.alertview.AlertView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules the screens rest on: AlertView's button positions (cancel -1, destructive from 0) and
 * LoadMoreListView's paging (one request at a time, none once the last page came).
 */
@RunWith(RobolectricTestRunner.class)
public class ListAndDialogRulesTest {

    @Test
    public void alertViewReportsCancelAsMinusOneAndDestructiveFromZero() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> positions = new ArrayList<>();
        String[] buttons = {"取消", "呼叫", "其他"};
        for (String button : buttons) {
            new AlertView("提示", "拨打电话咨询？", "取消", new String[]{"呼叫"}, new String[]{"其他"},
                    activity, AlertView.Style.Alert, (o, position) -> positions.add(position)).show();
            Dialog dialog = ShadowDialog.getLatestDialog();
            AppTestSupport.clickText(button);
            assertEquals(false, dialog.isShowing());
        }
        assertEquals(Arrays.asList(-1, 0, 1), positions);
    }

    @Test
    public void loadMoreAsksOncePerPageAndStopsAfterTheLastPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadMoreListView list = new LoadMoreListView(activity);
        int[] requests = {0};
        list.setOnLoadMoreListener(() -> requests[0]++);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, requests[0]);

        list.setHaveMoreData(false);
        list.onLoadComplete();
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, requests[0]);
        // The footer row is not an item: positions stay the data indexes.
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
    }
}
