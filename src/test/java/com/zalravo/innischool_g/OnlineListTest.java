/*
 * Robolectric tests of the online course list for one top category: paging by scroll, the pull to
 * refresh, the status and category filters, the heart on a card, and lists started without a
 * category or on a later page. Each test signs in, launches OnlineListActivity, acts on its grid,
 * and compares cards with the online degrees in the shared server state, which it reads under the
 * server lock.
 */
package com.zalravo.innischool_g;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The online course list of one category: pages, refresh, the filters and the heart on a card. */
public class OnlineListTest extends AppTest {

    /**
     * Only category1Depth is set. Without page or pageSize, the list opens on a first page of 10.
     */
    private OnlineListActivity open(String depth) {
        signIn("student");
        // as MainActivity.product, beauty and customer start it
        return launch(OnlineListActivity.class,
                new Intent(context(), OnlineListActivity.class).putExtra("category1Depth", depth));
    }

    @Test
    public void productListPagesRefreshesAndLikesACard() throws Exception {
        OnlineListActivity list = open("PRODUCT");
        GridView grid = list.findViewById(R.id.gridview);
        assertEquals("제품", text(list, R.id.header_name));
        assertEquals(10, grid.getAdapter().getCount());
        assertEquals("스킨케어 제품 마스터 과정", cardText(grid, 0, R.id.temp_title));
        assertEquals("학습중", cardText(grid, 0, R.id.temp_status));

        // The product category has 12 courses. The scroll brings the last 2 after the first 10,
        // and a second scroll finds none, shows the last-page toast and adds nothing.
        scrollToEnd(grid);
        assertEquals(12, grid.getAdapter().getCount());
        assertEquals("시즌 신제품 브리핑", title(grid, 11));
        scrollToEnd(grid);
        assertEquals("마지막 페이지입니다.", toast());
        assertEquals(12, grid.getAdapter().getCount());

        // a pull works only at the top of the grid
        shadowOf(grid).getOnScrollListener().onScroll(grid, 0, 2, 12);
        // The refresh listener is taken from the SwipeRefreshLayout's private mListener field and
        // called directly. After idle, the list is back to its first page of 10.
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipe);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        idle();
        assertEquals(10, grid.getAdapter().getCount());

        // course 101 is liked by two others
        View heart = grid.getChildAt(0).findViewById(R.id.temp_bookmark_btn);
        // The heart view is taken once and clicked twice, so the card must update in place: 2
        // others plus the student give 3, and the second tap returns to 2.
        click(heart);
        assertEquals("3", cardText(grid, 0, R.id.temp_bookmark));
        assertTrue(likedBy(101).contains("student"));
        click(heart);
        assertEquals("2", cardText(grid, 0, R.id.temp_bookmark));
        assertFalse(likedBy(101).contains("student"));
    }

    @Test
    public void categoryAndStatusFiltersNarrowTheList() {
        OnlineListActivity list = open("PRODUCT");
        GridView grid = list.findViewById(R.id.gridview);

        click(list, R.id.total_studyBtn);
        Dialog status = ShadowDialog.getLatestDialog();
        click(status.findViewById(R.id.txt_content3)); // 학습중
        // 학습중 leaves a single product course, and the status button takes that name.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("스킨케어 제품 마스터 과정", title(grid, 0));
        assertEquals("학습중", text(list, R.id.study_menu));

        click(list, R.id.total_categoryBtn);
        Dialog category = ShadowDialog.getLatestDialog();
        click(category.findViewById(R.id.txt_content3)); // 메이크업, keeping 학습중
        assertEquals("메이크업", text(list, R.id.category_menu));
        // 학습중 plus 메이크업 matches nothing, so the grid is empty and nowData is visible.
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.nowData).getVisibility());

        click(list, R.id.total_studyBtn);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.txt_content1)); // 전체
        // Status goes back to 전체 while 메이크업 stays chosen, which gives four courses and hides
        // nowData again.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(View.GONE, list.findViewById(R.id.nowData).getVisibility());
    }

    /** Back from a course opened by a push or popup starts the list with no category. */
    @Test
    public void listStartedWithoutCategoryShowsProduct() {
        signIn("student");
        OnlineReadActivity course = launch(OnlineReadActivity.class,
                new Intent(context(), OnlineReadActivity.class).putExtra("id", "101"));
        // The list started by Back carries no category, and it shows the product header and the
        // same first page as a product list.
        course.onBackPressed();
        OnlineListActivity list = follow(OnlineListActivity.class);
        GridView grid = list.findViewById(R.id.gridview);
        assertEquals("제품", text(list, R.id.header_name));
        assertEquals(10, grid.getAdapter().getCount());
        assertEquals("스킨케어 제품 마스터 과정", title(grid, 0));
    }

    /** A list reopened on page 2 loads its 20 rows at once; the end of it brings the rows after them. */
    @Test
    public void listReopenedOnALaterPageLoadsTheRowsAfterIt() throws Exception {
        synchronized (server) {
            JSONArray degrees = server.state().getJSONObject("online").getJSONArray("degrees");
            JSONObject last = degrees.getJSONObject(11); // 112, the last product course
            // Ten copies of course 112, ids 113 to 122, follow the twelve product courses, giving
            // 22. Page 2 of size 10 loads 20, and the scroll brings the last 2.
            for (int id = 113; id <= 122; id++) {
                degrees.put(new JSONObject(last.toString()).put("id", id).put("name", "추가 과정 " + id));
            }
        }
        signIn("student");
        OnlineListActivity list = launch(OnlineListActivity.class, new Intent(context(), OnlineListActivity.class)
                .putExtra("category1Depth", "PRODUCT").putExtra("page", 2).putExtra("pageSize", 10));
        GridView grid = list.findViewById(R.id.gridview);
        assertEquals(20, grid.getAdapter().getCount());
        scrollToEnd(grid);
        assertEquals(22, grid.getAdapter().getCount());
        assertEquals("추가 과정 122", title(grid, 21));
    }

    /**
     * Reads from the grid's on-screen child, unlike title, so it sees a card updated in place, but
     * only for positions that are laid out.
     */
    private static String cardText(GridView grid, int position, int id) {
        return ((TextView) grid.getChildAt(position).findViewById(id)).getText().toString();
    }

    private static String title(GridView grid, int position) {
        View card = grid.getAdapter().getView(position, null, grid);
        return ((TextView) card.findViewById(R.id.temp_title)).getText().toString();
    }

    /**
     * Looks up the course by id and returns its likedBy array as text. It returns an empty string
     * when no course has that id, so contains checks then simply fail.
     */
    private static String likedBy(int courseId) throws Exception {
        synchronized (server) {
            JSONArray degrees = server.state().getJSONObject("online").getJSONArray("degrees");
            for (int i = 0; i < degrees.length(); i++) {
                if (degrees.getJSONObject(i).getInt("id") == courseId) {
                    return degrees.getJSONObject(i).optJSONArray("likedBy").toString();
                }
            }
        }
        return "";
    }
}
