/*
 * Checks the history screen. Each test fills the table by scanning through an answered capture
 * result and by generating through a form. It then opens the history on a page and checks the
 * rows, row taps, the long-press menu and the delete dialog. Tables are read back through
 * Drive.rows. The helpers idle the main looper after each page change, dialog answer or menu
 * choice, so queued UI work has run before views are read.
 */
package com.syrelor.qrscannerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * Rows are expected to show the date as MM/dd/yyyy. It is computed once when the class loads,
     * which assumes a test does not run across midnight.
     */
    private static final String TODAY = new SimpleDateFormat("MM/dd/yyyy").format(new Date());

    /** Opens the history from the launcher on the given page. */
    private static historyActivity history(int page) {
        // Each call opens a new history activity, so its pages list the table as it is at that
        // moment.
        historyActivity history = Drive.click(Drive.launch(), R.id.btn_history, historyActivity.class);
        ((ViewPager) history.findViewById(R.id.pager)).setCurrentItem(page);
        ShadowLooper.idleMainLooper();
        return history;
    }

    private static View page(historyActivity history, int page) {
        // Fragments are taken by their position in the fragment manager's list, which assumes page
        // 0 and page 1 were added in that order.
        return history.getSupportFragmentManager().getFragments().get(page).getView();
    }

    private static RecyclerView list(historyActivity history, int page) {
        return (RecyclerView) page(history, page).findViewById(R.id.rv);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void answerDelete(historyActivity history, int button) {
        // The delete action opens an AlertDialog, and the given button answers it: BUTTON_POSITIVE
        // clears the page, BUTTON_NEGATIVE keeps it.
        shadowOf(history).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void contextMenu(historyActivity history, int page, int row, int item) {
        // The long press selects the row that the context menu acts on; the item is then delivered
        // to the activity as a context-menu selection.
        list(history, page).getChildAt(row).performLongClick();
        history.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(item));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pagesListWhatWasScannedAndGenerated() {
        // One scan and one generate put one row in each group, so each page must list exactly one
        // row.
        Drive.scan("https://example.com");
        Drive.generate(R.id.cv_text, textGenerateActivity.class, R.id.et_txt, "made here");

        historyActivity history = history(0);
        assertEquals("Scanned", ((ViewPager) history.findViewById(R.id.pager)).getAdapter().getPageTitle(0));
        View row = list(history, 0).getChildAt(0);
        assertEquals("Url", text(row, R.id.scan_type));
        assertEquals("https://example.com", text(row, R.id.scan_value));
        assertEquals(TODAY, text(row, R.id.scan_time));
        assertEquals(View.GONE, page(history, 0).findViewById(R.id.noHistory).getVisibility());
        assertEquals(1, list(history, 0).getChildCount());

        history = history(1);
        assertEquals("Generated", ((ViewPager) history.findViewById(R.id.pager)).getAdapter().getPageTitle(1));
        assertEquals(1, list(history, 1).getChildCount());
        row = list(history, 1).getChildAt(0);
        assertEquals("Text", text(row, R.id.scan_type));
        assertEquals("made here", text(row, R.id.scan_value));
    }

    @Test
    public void tapReopensRowWithoutStoringAgain() throws Exception {
        Drive.scan("WIFI:T:WPA;S:Home;P:abc;;");
        Drive.generate(R.id.cv_tel, telGenerateActivity.class, R.id.et_tel, "555");

        historyActivity history = history(0);
        list(history, 0).getChildAt(0).performClick();
        resultActivity result = Drive.next(history, resultActivity.class);
        assertEquals("Wifi", ((TextView) result.findViewById(R.id.txt_label)).getText().toString());

        history = history(1);
        list(history, 1).getChildAt(0).performClick();
        generateResultActivity generated = Drive.next(history, generateResultActivity.class);
        assertEquals("tel:555", Drive.decode((ImageView) generated.findViewById(R.id.qr_code)));
        // The reopened code still decodes to tel:555, and the table still holds only that one row,
        // so reopening stores nothing.
        assertEquals(Collections.singletonList("tel:555"), Drive.rows("generated"));
    }

    @Test
    public void longPressMenuRemovesOrShowsOneRow() {
        Drive.scan("first");
        Drive.scan("second");
        Drive.generate(R.id.cv_text, textGenerateActivity.class, R.id.et_txt, "kept");

        historyActivity history = history(0);
        // Rows are newest first: after scanning first and then second, row 1 is first, which menu2
        // reopens.
        contextMenu(history, 0, 1, R.id.menu2);
        Intent shown = shadowOf(history).getNextStartedActivity();
        assertEquals(resultActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("first", shown.getStringExtra("content"));

        // menu1 on row 0 removes second. Only the scanned group changes, and its list shrinks to
        // one row.
        contextMenu(history, 0, 0, R.id.menu1);
        assertEquals(Collections.singletonList("first"), Drive.rows("scanned"));
        assertEquals(1, list(history, 0).getChildCount());
        assertEquals(Collections.singletonList("kept"), Drive.rows("generated"));

        history = history(1);
        contextMenu(history, 1, 0, R.id.menu1);
        assertTrue(Drive.rows("generated").isEmpty());
        // Removing the last generated row shows the empty-history view.
        assertEquals(View.VISIBLE, page(history, 1).findViewById(R.id.noHistory).getVisibility());
        assertEquals(Collections.singletonList("first"), Drive.rows("scanned"));
    }

    @Test
    public void deleteClearsOnlyItsPageAfterYes() {
        Drive.scan("scanned text");
        Drive.generate(R.id.cv_text, textGenerateActivity.class, R.id.et_txt, "generated text");

        historyActivity history = history(1);
        // Answering no leaves the rows untouched.
        answerDelete(history, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Collections.singletonList("generated text"), Drive.rows("generated"));

        // Answering yes on the Generated page empties only the generated group.
        answerDelete(history, DialogInterface.BUTTON_POSITIVE);
        assertTrue(Drive.rows("generated").isEmpty());
        assertEquals(View.VISIBLE, page(history, 1).findViewById(R.id.noHistory).getVisibility());
        assertEquals(Collections.singletonList("scanned text"), Drive.rows("scanned"));

        history = history(0);
        answerDelete(history, DialogInterface.BUTTON_POSITIVE);
        assertTrue(Drive.rows("scanned").isEmpty());
        assertEquals(0, list(history, 0).getChildCount());
    }

    @Test
    public void reopenedScanShowsStoredTypeAndDate() {
        Drive.scan("https://example.com");
        Drive.scan("WIFI:T:WPA;S:Home;P:abc;;");
        Drive.scan("just text");
        // These are the expected rows in list order, newest first. A WIFI payload is spelled out
        // field by field. The address is labelled Website here, while the history list shows Url
        // for the same content.
        String[][] expected = {
                {"Text", "just text"},
                {"Wifi", "Wifi: \n Network Type: WPA\n Network Name: Home\n Password: abc"},
                {"Website", "Website: https://example.com"}};
        historyActivity history = history(0);
        for (int i = 0; i < expected.length; i++) {
            list(history, 0).getChildAt(i).performClick();
            resultActivity result = Drive.next(history, resultActivity.class);
            assertEquals(expected[i][0], ((TextView) result.findViewById(R.id.txt_label)).getText().toString());
            assertEquals(expected[i][1], ((TextView) result.findViewById(R.id.scan_data)).getText().toString());
            assertEquals("Date: " + TODAY, ((TextView) result.findViewById(R.id.txt_date)).getText().toString());
            // Only the plain-text result checks web search: its button opens a Google search with
            // the text percent-encoded, so the space becomes %20.
            if (i == 0) {
                result.findViewById(R.id.btn_web).performClick();
                assertEquals("http://www.google.com/search?q=just%20text",
                        shadowOf(result).getNextStartedActivity().getDataString());
            }
        }
        // A vCard scanned last is listed first, and its N field is shown as a Name line.
        Drive.scan("BEGIN:VCARD\nN:Doe\nEND:VCARD");
        history = history(0);
        list(history, 0).getChildAt(0).performClick();
        resultActivity vcard = Drive.next(history, resultActivity.class);
        assertTrue(((TextView) vcard.findViewById(R.id.scan_data)).getText().toString().contains("\n Name: Doe\n"));
    }
}
