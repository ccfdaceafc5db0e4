/*
 * Checks LoadableList's paging against an in-memory source of the numbers 0 to total-1, with a
 * page size of 2. The binder records what is shown and the no-more flag, and the source records
 * each page index asked for and answers synchronously.
 */
package com.sk.weichat.helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoadableListTest {
    private final List<Integer> shown = new ArrayList<>();
    private final List<Integer> requestedPages = new ArrayList<>();
    private boolean noMore;

    private LoadableList<Integer> listOf(int total) {
        LoadableList<Integer> list = new LoadableList<>();
        list.setPageSize(2);
        list.setAdapter(new LoadableList.ListBinder<Integer>() {
            @Override
            public void setData(List<Integer> data) {
                shown.clear();
                shown.addAll(data);
            }

            @Override
            public void appendData(List<Integer> data) {
                shown.addAll(data);
            }

            @Override
            public void setNoMore(boolean value) {
                noMore = value;
            }
        });
        list.setDataSource((pageIndex, pageSize, callback) -> {
            requestedPages.add(pageIndex);
            List<Integer> page = new ArrayList<>();
            // Serves the indices from pageIndex*pageSize up to but not including min(total,
            // (pageIndex+1)*pageSize); with total 5, page 2 gives just [4], the short page that
            // ends loading.
            for (int i = pageIndex * pageSize; i < Math.min(total, (pageIndex + 1) * pageSize); i++) {
                page.add(i);
            }
            callback.onData(page);
        });
        return list;
    }

    @Test
    public void refreshLoadsPageZeroAndNextPagesAppendUntilAShortPage() {
        LoadableList<Integer> list = listOf(5);
        // A next-page load before any refresh requests page 1, which is why the recorded pages
        // start with 1.
        list.loadNextPage();
        // Refresh asks for page 0 and replaces what is shown with [0, 1].
        list.refresh();
        assertEquals(Arrays.asList(0, 1), shown);
        list.loadNextPage();
        list.loadNextPage();
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), shown);
        // Page 2 returned one item, fewer than the page size, and that sets the no-more flag.
        assertTrue(noMore);
        list.loadNextPage();
        // The load after the short page requests nothing further.
        assertEquals(Arrays.asList(1, 0, 1, 2), requestedPages);

        list.refresh();
        // Refresh replaces the shown list and clears the no-more flag.
        assertEquals(Arrays.asList(0, 1), shown);
        assertEquals(false, noMore);
    }
}
