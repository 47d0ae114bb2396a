/*
 * Tests the per-user database layer under Robolectric. Each test opens a user's database through
 * the application's DBManager, works through the DAOs that manager hands out, and checks the rows
 * that come back. Each test uses a different user number, so the tests cannot see each other's
 * rows. The last test writes an old-version file with raw SQLite before the manager opens it, and
 * then reads the file back directly to check the upgrade.
 */
package com.evrirex.counseloroa.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.evrirex.counseloroa.AppTestSupport;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.base.manager.DBManager;
import com.evrirex.counseloroa.communication.db.ChatDraftDao;
import com.evrirex.counseloroa.communication.entity.ChatDraftEntity;
import com.evrirex.counseloroa.communication.entity.MsgDropEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqTestPictureEntity;
import com.evrirex.counseloroa.student.db.StuDetailEntityDao;
import com.evrirex.counseloroa.student.db.StuEntityDao;
import com.evrirex.counseloroa.student.entity.SearchStuEntity;
import com.evrirex.counseloroa.student.entity.StuEntity;
import com.evrirex.counseloroa.student.entity.StuInfoEntity;
import com.evrirex.counseloroa.student.entity.StuPlanDetailEntity;
import com.evrirex.counseloroa.student.entity.StuSimpleEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    /**
     * Runs the shared AppTestSupport setup once, before any test in this class.
     */
    @BeforeClass
    public static void server() {
        AppTestSupport.prepare();
    }

    /**
     * Asks the application's DBManager to create or open the named user's database and returns
     * that same manager. The tests rely on DAOs fetched from it afterwards working on that user's
     * database.
     */
    private DBManager openDatabase(String user) {
        DBManager manager = CRMBaseApplication.getApplication().getDbManager();
        manager.createDataBase(user);
        return manager;
    }

    @Test
    public void daosSaveQueryUpdateAndDelete() {
        DBManager manager = openDatabase("13800000003");
        ChatDraftDao drafts = manager.getChatDraftDao();
        ChatDraftEntity draft = new ChatDraftEntity();
        draft.setRoomId("room-1");
        draft.setValue("明天上课");
        // The first save stores the draft under room-1. The second save below reuses the same room
        // id and is expected to replace the value rather than add a row, which the size check of 1
        // confirms.
        drafts.saveDraft(draft);
        assertEquals("明天上课", drafts.selectDraftById("room-1").getValue());

        draft.setValue("后天上课");
        drafts.saveDraft(draft);
        assertEquals("后天上课", drafts.selectDraftById("room-1").getValue());
        assertEquals(1, drafts.findAll(ChatDraftEntity.class).size());

        drafts.deleteDraft(draft);
        // A lookup after the delete is expected to return null, not to throw.
        assertNull(drafts.selectDraftById("room-1"));
    }

    @Test
    public void rowsAreFoundAndDeletedByTheirStudent() {
        StuDetailEntityDao details = openDatabase("13800000004").getStuDetailEntityDao();
        List<StuInfoEntity> rows = new ArrayList<>();
        // Student ids 7, 7, 8 give two rows that share a student. Deleting by 7 should therefore
        // remove two of the three rows and leave one.
        for (int stuId : Arrays.asList(7, 7, 8)) {
            StuInfoEntity row = new StuInfoEntity();
            row.setStu_id(stuId);
            rows.add(row);
        }
        details.saveAll(rows);
        // findEntities(0) is expected to list all three saved rows here.
        assertEquals(3, details.findEntities(0).size());
        assertEquals(7, details.findEntityByStuId(7).getStu_id());

        // Removes both rows with stu_id 7, so the row for student 8 is the only one left (3 - 2 =
        // 1).
        details.deleteAll(7);
        assertNull(details.findEntityByStuId(7));
        assertEquals(1, details.findEntities(0).size());
    }

    @Test
    public void eachUserHasADatabaseOfItsOwn() {
        // Saves under user …01, finds nothing under …02, then reopens …01 and finds the draft
        // again. Data is therefore kept per user and survives switching users.
        openDatabase("13800000001").getChatDraftDao().saveDraft(draftFor("room-2"));
        assertNull(openDatabase("13800000002").getChatDraftDao().selectDraftById("room-2"));
        assertEquals("room-2", openDatabase("13800000001").getChatDraftDao().selectDraftById("room-2").getRoomId());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void rowsWhoseIdsJoinToTheSameDigitsStaySeparate() {
        // One DAO serves several entity types, because saveAll and findAll take the type from the
        // rows or from the class passed in. The raw List cast lets the parsed list of any type
        // through.
        BaseDao dao = openDatabase("13800000005").getStuEntityDao();
        for (Class<?> type : Arrays.asList(StuEntity.class, SearchStuEntity.class, StuSimpleEntity.class,
                MsgDropEntity.class, StuPlanDetailEntity.class)) {
            // The two rows are stu 1/class 23/plan 4 and stu 12/class 3/plan 4. Joined as digits,
            // both read "1234", so any key built by gluing the ids together would merge them. Each
            // type must still hold 2 rows.
            dao.saveAll((List) JSON.parseArray("[{\"stu_id\":1,\"class_id\":23,\"plan_id\":4},"
                    + "{\"stu_id\":12,\"class_id\":3,\"plan_id\":4}]", type));
            assertEquals(type.getSimpleName(), 2, dao.findAll(type).size());
        }
        // The same clash with a string part: id 1 + "23" and id 12 + "3" both join to "123".
        dao.saveAll(JSON.parseArray("[{\"id\":1,\"img_id\":\"23\"},{\"id\":12,\"img_id\":\"3\"}]", KqTestPictureEntity.class));
        assertEquals(2, dao.findAll(KqTestPictureEntity.class).size());
    }

    @Test
    public void aFailedColumnUpdateKeepsTheStoredRows() {
        StuEntityDao students = openDatabase("13800000006").getStuEntityDao();
        students.saveAll(JSON.parseArray("[{\"stu_id\":1,\"class_id\":5},{\"stu_id\":2,\"class_id\":5}]", StuEntity.class));
        // A student without ids has no key, so the update fails.
        students.updataColumn(new StuEntity(), "stu_name");
        // Both stored rows must survive the failed update.
        assertEquals(2, students.findAll(StuEntity.class).size());
    }

    @Test
    public void anOlderDatabaseGetsTheNewColumns() {
        // xUtils keeps the application it was first given, so its database folder is that one's.
        File file = x.app().getDatabasePath("crmoa13800000009.db");
        // The folder may not exist yet if no database has been created in it, so it is made before
        // SQLite opens the file.
        file.getParentFile().mkdirs();
        String path = file.getPath();
        // Builds a version-1 file whose two tables hold only an id column. It uses the name the
        // manager is expected to open for user …09.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("CREATE TABLE plan_stu_entity (id INTEGER PRIMARY KEY)");
        old.execSQL("CREATE TABLE stu_stuentity (id INTEGER PRIMARY KEY)");
        old.setVersion(1);
        old.close();

        // Opening through the manager is what should migrate the old file up to the current
        // version.
        openDatabase("13800000009");

        // Reopened read-only, only to inspect the version number and the columns.
        SQLiteDatabase upgraded = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(AppStaticData.DB_VERSION, upgraded.getVersion());
        assertTrue(columns(upgraded, "plan_stu_entity").containsAll(Arrays.asList("mustdo_status", "note_grade")));
        assertTrue(columns(upgraded, "stu_stuentity").containsAll(Arrays.asList("tag", "is_disturb", "transform_ratio")));
        upgraded.close();
    }

    private static ChatDraftEntity draftFor(String roomId) {
        ChatDraftEntity draft = new ChatDraftEntity();
        draft.setRoomId(roomId);
        return draft;
    }

    private static List<String> columns(SQLiteDatabase db, String table) {
        List<String> names = new ArrayList<>();
        // try-with-resources closes the cursor even when reading a row fails.
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        }
        return names;
    }
}
