/*
 * Tests the messages tab's contacts book and its two contact searches, each test starting from
 * ChatScreens.home() so that singletons are reset and bindings are loaded. rows() reads every
 * adapter row as bracketed text through ChatScreens.texts and joins the rows with "|", so
 * assertions compare whole lists, section letters included. The first test jumps by letter and
 * searches locally. The other two drive the server search, once by typing, which waits before
 * searching, and once by the search key, which must search at once and replace the typing's
 * pending search.
 */
package com.evrirex.counseloroa.pictures;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrirex.counseloroa.AppTestSupport;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.communication.activity.ChatActivity;
import com.evrirex.counseloroa.communication.activity.ChatSearchActivity;
import com.evrirex.counseloroa.communication.activity.SearchContactsActivity;
import com.evrirex.counseloroa.student.activity.StuDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @BeforeClass
    public static void server() {
        // Starts the shared server once for all three tests.
        AppTestSupport.prepare();
    }

    /**
     * The short h240dp screen keeps the list taller than the view, so a letter jump has room to
     * move the first visible row.
     */
    @Test
    @Config(qualifiers = "h240dp")
    public void theContactsBookJumpsByLetterAndItsSearchFiltersTheContacts() {
        Activity home = ChatScreens.home();
        home.findViewById(R.id.rl_homeactivity_messagetab).performClick();
        home.findViewById(R.id.iv_search_contact).performClick();
        Activity book = AppTestSupport.next(home);
        ListView list = book.findViewById(R.id.lv_chat_constacts_abc);
        // startsWith because more rows may follow; row 0 is the search entry, and a letter shows
        // only on the first contact of its section.
        assertTrue(rows(list).startsWith("|[搜索好友、群聊]|[C][陈女士]|[L][李华爸爸]|[S][孙悦妈妈]|[W][王芳妈妈]|[Z][赵磊爸爸]|[张小明妈妈]"));

        // a letter of the side bar brings its section to the top, and the floating title names it
        touchLetter(book.findViewById(R.id.sl_chat_constacts_sidrbar), 2, 5);
        // Taking the bar as five letters, index 2 is S; its section begins at position 3, after
        // the search row and the C and L contacts.
        AppTestSupport.awaitTrue(() -> list.getFirstVisiblePosition() == 3);
        TextView floating = book.findViewById(R.id.tv_contact_scroll_title);
        assertEquals(View.VISIBLE, floating.getVisibility());
        assertEquals("S", floating.getText().toString());

        book.findViewById(R.id.tv_contact_group).performClick();
        // The group tab swaps the adapter's rows for group chats, so rows() no longer sees any
        // contact.
        assertEquals("|[搜索好友、群聊]|[C][初二数学暑期班家长群]|[初二英语暑期班家长群]|[初二数学英语家长群]", rows(list));

        // the local search: typing filters by name; a bound contact's profile opens
        list.getAdapter().getView(0, null, list).performClick();
        // Row 0, the search entry, opens the local search screen, not the server one.
        Activity search = AppTestSupport.next(book);
        assertEquals(ChatSearchActivity.class, search.getClass());
        ListView found = search.findViewById(R.id.lv_chat_search_contact);
        ((EditText) search.findViewById(R.id.et_chat_search_constacts)).setText("妈妈");
        assertEquals("|[孙悦妈妈]|[王芳妈妈]|[张小明妈妈]", rows(found));
        // Position 1 of the filtered rows; its dialog leads to the student profile, and the stuId
        // extra 20003 shows which student that contact is bound to.
        found.getAdapter().getView(1, null, found).performClick();
        ChatScreens.dialog().findViewById(R.id.tv_chatitem_intocontactsinfo).performClick();
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(StuDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(20003, profile.getIntExtra("stuId", 0));
    }

    @Test
    public void theServerSearchFindsContactsAndStudentsByNameOrPhoneButNotByOneLetter() {
        Activity home = ChatScreens.home();
        home.findViewById(R.id.rl_homeactivity_messagetab).performClick();
        RecyclerView rooms = home.findViewById(R.id.lv_wechatroom_content);
        // Row 0 of the rooms list holds the field that opens the server search.
        ChatScreens.row(rooms, 0).findViewById(R.id.tv_chat_room_search).performClick();
        Activity search = AppTestSupport.next(home);
        assertEquals(SearchContactsActivity.class, search.getClass());
        ListView found = search.findViewById(R.id.lv_search_contact);
        ((EditText) search.findViewById(R.id.et_search_constacts)).setText("李");
        // The server answers asynchronously, so the test polls until both section rows have
        // arrived.
        AppTestSupport.awaitTrue(() -> found.getAdapter().getCount() == 2);
        assertEquals("|[好友(1)][李华爸爸]|[OA学员(1)][李华(20002)-初二数学暑期班]", rows(found));

        // getView builds a fresh row, and the click goes to its main layout; a contact row opens
        // the chat and a student row opens the profile.
        found.getAdapter().getView(0, null, found).findViewById(R.id.layout_chatsearch_adapter_item_ll_main).performClick();
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("wxid_lihua_baba", chat.getStringExtra("room_id"));
        found.getAdapter().getView(1, null, found).findViewById(R.id.layout_chatsearch_adapter_item_ll_main).performClick();
        Intent student = shadowOf(search).getNextStartedActivity();
        assertEquals(StuDetailActivity.class.getName(), student.getComponent().getClassName());
        assertEquals(20002, student.getIntExtra("stuId", 0));

        EditText word = search.findViewById(R.id.et_search_constacts);
        word.setText("13900020002");
        // A phone number matches only the student, so a single section remains.
        AppTestSupport.awaitTrue(() -> found.getAdapter().getCount() == 1);
        assertEquals("|[OA学员(1)][李华(20002)-初二数学暑期班]", rows(found));
        word.setText("a");
        AppTestSupport.awaitTrue(() -> found.getAdapter().getCount() == 0);
        // After the list empties for one letter, it waits 300 ms more and checks that no late
        // answer fills it.
        AppTestSupport.settle(300);
        assertEquals(0, found.getAdapter().getCount());
    }

    @Test
    public void theSearchKeySearchesAtOnceInPlaceOfTheTypedWordsPendingSearch() throws InterruptedException {
        Activity home = ChatScreens.home();
        home.findViewById(R.id.rl_homeactivity_messagetab).performClick();
        RecyclerView rooms = home.findViewById(R.id.lv_wechatroom_content);
        ChatScreens.row(rooms, 0).findViewById(R.id.tv_chat_room_search).performClick();
        Activity search = AppTestSupport.next(home);
        ListView found = search.findViewById(R.id.lv_search_contact);
        EditText word = search.findViewById(R.id.et_search_constacts);
        word.requestFocus();
        // The field is focused both on the view and in the shadow activity before the editor
        // action is sent to it.
        shadowOf(search).setCurrentFocus(word);
        word.setText("李");
        // Searches at once, while the text just set has also scheduled its own delayed search.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // the answers come while the looper's clock stands still, short of the typing's 500 ms
        long end = System.currentTimeMillis() + 15000;
        // Idling the main looper runs queued work without moving its clock, so the typing's delay
        // never elapses; the loop stops at two rows or after 15 seconds of real time.
        while (found.getAdapter().getCount() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("|[好友(1)][李华爸爸]|[OA学员(1)][李华(20002)-初二数学暑期班]", rows(found));
        // no search of the typing follows: the app took in one answer to the search
        AppTestSupport.settle(800);
        assertEquals("|[好友(1)][李华爸爸]|[OA学员(1)][李华(20002)-初二数学暑期班]", rows(found));
        // One logged request for the search address proves the delayed search of the typing never
        // went out.
        assertEquals(1, ShadowLog.getLogsForTag("https://matrix.counselor-oa.example/searchcontacts").size());
    }

    /** A touch on the side bar's letter at the index, of that many letters. */
    private static void touchLetter(View bar, int index, int letters) {
        float x = bar.getWidth() - 5;
        // x lies 5 px inside the right edge; y is the middle of slot index among letters equal
        // slots of the padded height. For example, with 10 px top padding, a 100 px inner height,
        // index 2 and 5 letters: 10 + 100 * 2.5 / 5 = 60.
        float y = bar.getPaddingTop() + (bar.getHeight() - bar.getPaddingTop() - bar.getPaddingBottom()) * (index + 0.5f) / letters;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up 10 ms later at the same point make a tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The text of every row of the list, "|"-separated. */
    private static String rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView with a null view builds each row fresh, so rows outside the visible area are
            // read too.
            text.append("|").append(ChatScreens.texts(adapter.getView(i, null, list)));
        }
        return text.toString();
    }
}
