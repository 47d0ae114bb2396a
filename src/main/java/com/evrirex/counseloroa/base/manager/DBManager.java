/*
 * Opens one xUtils database per call to createDataBase and hands out a fixed set of data-access
 * objects bound to it. The constructor only stores the context. createDataBase fills the
 * schema-upgrade table, configures xUtils (file name, version, transactions, upgrade listener),
 * opens the database through x.getDb, and then wraps that single DbManager in every DAO. Getters
 * return those shared DAO instances, and a few setters let callers swap individual ones. Until
 * createDataBase has run, the DbManager and every DAO field is null unless a setter filled it, so
 * it must be called before any getter is used.
 */
package com.evrirex.counseloroa.base.manager;

import android.content.Context;

import com.evrirex.counseloroa.assignment.db.AssignmentCorrectEntityDao;
import com.evrirex.counseloroa.assignment.db.AssignmentLiveEntityDao;
import com.evrirex.counseloroa.assignment.db.AssignmentNewEntityDao;
import com.evrirex.counseloroa.assignment.db.AssignmentOfflineEntityDao;
import com.evrirex.counseloroa.assignment.db.AssignmentTaskEntityDao;
import com.evrirex.counseloroa.assignment.db.CounselEntityDao;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.communication.db.ChatContactDao;
import com.evrirex.counseloroa.communication.db.ChatDao;
import com.evrirex.counseloroa.communication.db.ChatDraftDao;
import com.evrirex.counseloroa.communication.db.MessageContentEntityDao;
import com.evrirex.counseloroa.communication.db.MsgDropEntityDao;
import com.evrirex.counseloroa.communication.db.RoomDao;
import com.evrirex.counseloroa.homework.db.CacheSmallTestEntityDao;
import com.evrirex.counseloroa.homework.db.HomeworkTestEntityDao;
import com.evrirex.counseloroa.homework.db.KnowledgeDao;
import com.evrirex.counseloroa.homework.db.KnowledgePointEntityDao;
import com.evrirex.counseloroa.homework.db.PictureEntityDao;
import com.evrirex.counseloroa.homework.db.PlanPaperEntityDao;
import com.evrirex.counseloroa.homework.db.PreAudioEntityDao;
import com.evrirex.counseloroa.homework.db.PreHomeWorkEntityDao;
import com.evrirex.counseloroa.homework.db.PreImageEntityDao;
import com.evrirex.counseloroa.homework.db.PreSmallTestEntityDao;
import com.evrirex.counseloroa.homework.db.StuHomeworkEntityDao;
import com.evrirex.counseloroa.homework.db.TeacherHwClassEntityDao;
import com.evrirex.counseloroa.homework.db.TestPictureEntityDao;
import com.evrirex.counseloroa.homework.keqing.db.CorrectDao;
import com.evrirex.counseloroa.homework.keqing.db.KqCacheSmallTestEntityDao;
import com.evrirex.counseloroa.homework.keqing.db.KqHomeworkTestEntityDao;
import com.evrirex.counseloroa.homework.keqing.db.KqPictureEntityDao;
import com.evrirex.counseloroa.homework.keqing.db.KqPlanPaperEntityDao;
import com.evrirex.counseloroa.homework.keqing.db.KqPreHomeWorkEntityDao;
import com.evrirex.counseloroa.homework.keqing.db.KqPreResourceEntityDao;
import com.evrirex.counseloroa.homework.keqing.db.KqStuHomeworkEntityDao;
import com.evrirex.counseloroa.homework.keqing.db.KqTestPictureEntityDao;
import com.evrirex.counseloroa.student.db.MineDao;
import com.evrirex.counseloroa.student.db.ObjEntityDao;
import com.evrirex.counseloroa.student.db.PlanEntityDao;
import com.evrirex.counseloroa.student.db.PlanstuDao;
import com.evrirex.counseloroa.student.db.SimpleClassEntityDao;
import com.evrirex.counseloroa.student.db.StuDetailEntityDao;
import com.evrirex.counseloroa.student.db.StuEntityDao;
import com.evrirex.counseloroa.student.db.StuPlanDetailDao;
import com.evrirex.counseloroa.student.db.StuSimpleEntityDao;

import java.util.HashMap;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DBManager {
    /**
     * The single xUtils handle opened in createDataBase. Every DAO built there wraps this same
     * instance, and it is replaced, together with all DAOs, each time createDataBase is called.
     */
    private DbManager dbManager;
    private BaseDao baseDao;
    private StuEntityDao stuEntityDao;
    private SimpleClassEntityDao simpleClassEntityDao;
    private StuSimpleEntityDao stuSimpleEntityDao;
    private StuPlanDetailDao stuPlanDetailDao;
    private MineDao mineDao;
    private PlanEntityDao planEntityDao;
    private StuDetailEntityDao stuDetailEntityDao;
    private CounselEntityDao counselEntityDao;
    private ObjEntityDao objEntityDao;
    private TestPictureEntityDao testPictureEntityDao;
    private HomeworkTestEntityDao homeworkKnowledgeEntityDao;
    private KnowledgePointEntityDao knowledgePointEntityDao;
    private KnowledgeDao knowledgeDao;
    private TeacherHwClassEntityDao teacherHwClassEntityDao;
    private PictureEntityDao pictureEntityDao;
    private PreHomeWorkEntityDao preHomeWorkEntityDao;
    private PlanPaperEntityDao planPaperEntityDao;
    private PreSmallTestEntityDao preSmallTestEntityDao;
    private PreAudioEntityDao preAudioEntityDao;
    private PreImageEntityDao preImageEntityDao;
    private StuHomeworkEntityDao stuHomeworkEntityDao;
    private Context ctx;
    /**
     * Last name passed to createDataBase; it forms the middle part of the database file name.
     */
    private String mStrDataBaseName;
    private CacheSmallTestEntityDao cacheSmallTestEntityDao;
    private AssignmentNewEntityDao assignmentNewEntityDao;
    private AssignmentTaskEntityDao assignmentTaskEntityDao;
    private AssignmentCorrectEntityDao assignmentCorrectEntityDao;
    private AssignmentLiveEntityDao assignmentLiveEntityDao;
    private AssignmentOfflineEntityDao assignmentOfflineEntityDao;
    private PlanstuDao planstuDao;
    private MsgDropEntityDao msgDropEntityDao;
    private ChatDao chatDao;
    private RoomDao roomDao;
    private ChatContactDao chatContactDao;
    private ChatDraftDao chatDraftDao;
    private MessageContentEntityDao messageContentEntityDao;
    private CorrectDao mCorrectDao;
    private KqPreHomeWorkEntityDao kqPreHomeWorkEntityDao;
    private KqPreResourceEntityDao kqPreResourceEntityDao;
    private KqStuHomeworkEntityDao kqStuHomeworkEntityDao;
    private KqCacheSmallTestEntityDao kqCacheSmallTestEntityDao;
    private KqPictureEntityDao kqPictureEntityDao;
    private KqHomeworkTestEntityDao kqHomeworkTestEntityDao;
    private KqTestPictureEntityDao kqTestPictureEntityDao;
    private KqPlanPaperEntityDao kqPlanPaperEntityDao;

    /**
     * Does no I/O. The database file is chosen and opened later by createDataBase.
     */
    public DBManager(Context ctx) {
        this.ctx=ctx;
    }



    /**
     * Separator placed before every upgrade statement in the joined SQL text. String.split reads
     * it as a regular expression, and none of its characters is special there, so the split is
     * literal.
     */
    private final String TAG_UPDATE="<#:#>";
    /**
     * Maps a schema version to the SQL that brings an older file up to it, stored as one string of
     * separator-prefixed statements. A repeated createDataBase call re-puts the same key,
     * overwriting the entry rather than adding a second one.
     */
    private Map<Integer,String> mapUpdateDataBase=new HashMap<>();
    /**
     * Builds the upgrade script for the current version. It holds twenty ALTER TABLE ADD COLUMN
     * statements, six on plan_stu_entity and fourteen on stu_stuentity, each preceded by
     * TAG_UPDATE.
     */
    private void initSQLUpdate(){
        StringBuilder sql_20170900=new StringBuilder()
                .append(TAG_UPDATE).append("ALTER TABLE plan_stu_entity ADD COLUMN mustdo_status INTEGER")
                .append(TAG_UPDATE).append("ALTER TABLE plan_stu_entity ADD COLUMN speak_status INTEGER")
                .append(TAG_UPDATE).append("ALTER TABLE plan_stu_entity ADD COLUMN note_status INTEGER")

                .append(TAG_UPDATE).append("ALTER TABLE plan_stu_entity ADD COLUMN mustdo_grade TEXT")
                .append(TAG_UPDATE).append("ALTER TABLE plan_stu_entity ADD COLUMN speak_grade TEXT")
                .append(TAG_UPDATE).append("ALTER TABLE plan_stu_entity ADD COLUMN note_grade TEXT")

                .append(TAG_UPDATE).append("ALTER TABLE stu_stuentity ADD COLUMN interact_join_rate REAL")
                .append(TAG_UPDATE).append("ALTER TABLE stu_stuentity ADD COLUMN keqing_finish_rate REAL")
                .append(TAG_UPDATE).append("ALTER TABLE stu_stuentity ADD COLUMN keqing_status INTEGER")

                .append(TAG_UPDATE).append("ALTER TABLE stu_stuentity ADD COLUMN note_num INTEGER")
                .append(TAG_UPDATE).append("ALTER TABLE stu_stuentity ADD COLUMN note_status INTEGER")
                .append(TAG_UPDATE).append("ALTER TABLE stu_stuentity ADD COLUMN speak_num INTEGER")
                .append(TAG_UPDATE).append("ALTER TABLE stu_stuentity ADD COLUMN speak_status INTEGER")
                .append(TAG_UPDATE).append("ALTER TABLE stu_stuentity ADD COLUMN homework_type INTEGER")

                .append(TAG_UPDATE).append("ALTER TABLE stu_stuentity ADD COLUMN transform_ratio REAL")
                .append(TAG_UPDATE).append("ALTER TABLE stu_stuentity ADD COLUMN new_note INTEGER")
                .append(TAG_UPDATE).append("ALTER TABLE stu_stuentity ADD COLUMN short_class_type INTEGER")
                .append(TAG_UPDATE).append("ALTER TABLE stu_stuentity ADD COLUMN is_mid INTEGER")
                .append(TAG_UPDATE).append("ALTER TABLE stu_stuentity ADD COLUMN tag TEXT")
                .append(TAG_UPDATE).append("ALTER TABLE stu_stuentity ADD COLUMN is_disturb INTEGER")
                ;
        // Keyed by AppStaticData.DB_VERSION, the same number passed to setDbVersion. That ties
        // these columns to whatever the current version constant is.
        mapUpdateDataBase.put(AppStaticData.DB_VERSION,sql_20170900.toString());
    }
    /**
     * Opens or creates the database file for the given name and rebuilds every DAO on it. Calling
     * it again with another name switches this manager to a different file. DAOs obtained earlier
     * keep wrapping the previous DbManager.
     */
    public void createDataBase(String mStrDataBaseName){
        this.mStrDataBaseName=mStrDataBaseName;
        // Must run before x.getDb below, because the upgrade listener reads mapUpdateDataBase
        // while the database is being opened.
        initSQLUpdate();
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig();
        // Raising DB_VERSION also moves the single script to the new number, because initSQLUpdate
        // keys it by the constant. Files upgrading from the previous version then re-run these
        // ALTERs. Columns that already exist fail one by one and are skipped by the inner catch.
        daoConfig.setDbVersion(AppStaticData.DB_VERSION);
        // For the name 42 the file is crmoa42.db, so each distinct name gets its own database. A
        // null name is concatenated as the text null.
        daoConfig.setDbName("crmoa"+mStrDataBaseName+".db");
        // Transactions are enabled on this one DbManager, which all DAOs below share.
        daoConfig.setAllowTransaction(true);
        // The listener runs the stored scripts against the file being opened when its stored
        // version is older than the configured one.
        daoConfig.setDbUpgradeListener(new DbManager.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                if (mapUpdateDataBase!=null){
                    // The outer try wraps the whole walk over the map. An exception other than the
                    // per-statement DbException stops the remaining statements without being
                    // logged, and onUpgrade then returns normally.
                    try{
                        // HashMap keeps no key order, so if more versions were added, their
                        // scripts would not be guaranteed to run oldest first. With the single
                        // entry put by initSQLUpdate this does not arise.
                        for(Map.Entry<Integer,String> entry: mapUpdateDataBase.entrySet()){
                            // Only oldVersion decides what runs. With DB_VERSION 5, a file at
                            // version 4 gets the script, and a file already at 5 gets nothing.
                            if (entry.getKey()>oldVersion){
                                // The joined text begins with the separator, so twenty statements
                                // split into 21 strings. The leading empty string is passed to
                                // execNonQuery as well, inside the same per-statement try.
                                String[] sqls=entry.getValue().split(TAG_UPDATE);
                                for (String sSql : sqls) {
                                    // Each statement has its own try, so one failure is printed
                                    // and the remaining statements still run. An example is SQLite
                                    // rejecting ADD COLUMN for a column that already exists.
                                    try {
                                        db.execNonQuery(sSql);
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }catch (Exception e){
                    }
                }
            }
        });
        // Opens the database with the config above; any version upgrade happens as part of this
        // call. The result replaces the previous handle, if any.
        dbManager = x.getDb(daoConfig);
        // The order matters only in that dbManager must be assigned first. Every DAO below
        // receives that same instance, so they all read and write one file.
        baseDao=new BaseDao(dbManager);
        stuEntityDao=new StuEntityDao(dbManager);
        stuPlanDetailDao=new StuPlanDetailDao(dbManager);
        simpleClassEntityDao=new SimpleClassEntityDao(dbManager);
        messageContentEntityDao=new MessageContentEntityDao(dbManager);
        stuSimpleEntityDao=new StuSimpleEntityDao(dbManager);
        mineDao=new MineDao(dbManager);
        planEntityDao=new PlanEntityDao(dbManager);
        stuDetailEntityDao=new StuDetailEntityDao(dbManager);
        counselEntityDao=new CounselEntityDao(dbManager);
        objEntityDao=new ObjEntityDao(dbManager);
        testPictureEntityDao=new TestPictureEntityDao(dbManager);
        stuHomeworkEntityDao =new StuHomeworkEntityDao(dbManager);
        homeworkKnowledgeEntityDao=new HomeworkTestEntityDao(dbManager);
        knowledgePointEntityDao=new KnowledgePointEntityDao(dbManager);
        knowledgeDao=new KnowledgeDao(dbManager);
        teacherHwClassEntityDao=new TeacherHwClassEntityDao(dbManager);
        pictureEntityDao=new PictureEntityDao(dbManager);
        preHomeWorkEntityDao=new PreHomeWorkEntityDao(dbManager);
        planPaperEntityDao=new PlanPaperEntityDao(dbManager);
        preSmallTestEntityDao=new PreSmallTestEntityDao(dbManager);
        preAudioEntityDao=new PreAudioEntityDao(dbManager);
        preImageEntityDao=new PreImageEntityDao(dbManager);
        cacheSmallTestEntityDao=new CacheSmallTestEntityDao(dbManager);
        planstuDao=new PlanstuDao(dbManager);
        chatDao=new ChatDao(dbManager);
        roomDao=new RoomDao(dbManager);
        chatContactDao=new ChatContactDao(dbManager);
        chatDraftDao=new ChatDraftDao(dbManager);
        assignmentNewEntityDao=new AssignmentNewEntityDao(dbManager);
        assignmentTaskEntityDao=new AssignmentTaskEntityDao(dbManager);
        assignmentCorrectEntityDao=new AssignmentCorrectEntityDao(dbManager);
        assignmentLiveEntityDao=new AssignmentLiveEntityDao(dbManager);
        assignmentOfflineEntityDao=new AssignmentOfflineEntityDao(dbManager);
        msgDropEntityDao=new MsgDropEntityDao(dbManager);
        mCorrectDao=new CorrectDao(dbManager);
        kqPreHomeWorkEntityDao=new KqPreHomeWorkEntityDao(dbManager);
        kqPreResourceEntityDao=new KqPreResourceEntityDao(dbManager);
        kqStuHomeworkEntityDao=new KqStuHomeworkEntityDao(dbManager);
        kqCacheSmallTestEntityDao=new KqCacheSmallTestEntityDao(dbManager);
        kqPictureEntityDao=new KqPictureEntityDao(dbManager);
        kqHomeworkTestEntityDao=new KqHomeworkTestEntityDao(dbManager);
        kqTestPictureEntityDao=new KqTestPictureEntityDao(dbManager);
        kqPlanPaperEntityDao=new KqPlanPaperEntityDao(dbManager);
    }

    /**
     * Raw xUtils handle for work done outside the DAOs. It is null before createDataBase.
     */
    public DbManager getDbManager() {
        return dbManager;
    }

    /**
     * Like every getter here, returns the instance built in the most recent createDataBase call,
     * or null before it.
     */
    public StuEntityDao getStuEntityDao() {
        return stuEntityDao;
    }

    public SimpleClassEntityDao getSimpleClassEntityDao() {
        return simpleClassEntityDao;
    }

    public MessageContentEntityDao getMessageContentEntityDao() {
        return messageContentEntityDao;
    }

    public StuSimpleEntityDao getStuSimpleEntityDao() {
        return stuSimpleEntityDao;
    }

    public MineDao getMineDao() {
        return mineDao;
    }

    public PlanEntityDao getPlanEntityDao() {
        return planEntityDao;
    }

    public StuPlanDetailDao getStuPlanDetailDao() {
        return stuPlanDetailDao;
    }

    public StuDetailEntityDao getStuDetailEntityDao() {
        return stuDetailEntityDao;
    }

    public CounselEntityDao getCounselEntityDao() {
        return counselEntityDao;
    }

    public ObjEntityDao getObjEntityDao() {
        return objEntityDao;
    }

    public TestPictureEntityDao getTestPictureEntityDao() {
        return testPictureEntityDao;
    }

    public StuHomeworkEntityDao getStuHomeworkEntityDao() {
        return stuHomeworkEntityDao;
    }

    /**
     * Returns the HomeworkTestEntityDao instance, which is held in the homeworkKnowledgeEntityDao
     * field.
     */
    public HomeworkTestEntityDao getHomeworkKnowledgeEntityDao() {
        return homeworkKnowledgeEntityDao;
    }

    public KnowledgePointEntityDao getKnowledgePointEntityDao() {
        return knowledgePointEntityDao;
    }

    public KnowledgeDao getKnowledgeDao() {
        return knowledgeDao;
    }

    public TeacherHwClassEntityDao getTeacherHwClassEntityDao() {
        return teacherHwClassEntityDao;
    }

    public PictureEntityDao getPictureEntityDao() {
        return pictureEntityDao;
    }

    public PreHomeWorkEntityDao getPreHomeWorkEntityDao() {
        return preHomeWorkEntityDao;
    }

    public PlanPaperEntityDao getPlanPaperEntityDao() {
        return planPaperEntityDao;
    }

    public PreSmallTestEntityDao getPreSmallTestEntityDao() {
        return preSmallTestEntityDao;
    }

    public PreAudioEntityDao getPreAudioEntityDao() {
        return preAudioEntityDao;
    }

    public PreImageEntityDao getPreImageEntityDao() {
        return preImageEntityDao;
    }

    /**
     * Returns the BaseDao built first in createDataBase on the shared DbManager.
     */
    public BaseDao getBaseDao() {
        return baseDao;
    }

    public CacheSmallTestEntityDao getCacheSmallTestEntityDao() {
        return cacheSmallTestEntityDao;
    }

    /**
     * The assignment DAOs below have setters as well as getters.
     */
    public AssignmentNewEntityDao getAssignmentNewEntityDao() {
        return assignmentNewEntityDao;
    }

    /**
     * Replaces only the reference held here. The new DAO wraps whatever DbManager the caller built
     * it with, and the next createDataBase call overwrites it again.
     */
    public void setAssignmentNewEntityDao(AssignmentNewEntityDao assignmentNewEntityDao) {
        this.assignmentNewEntityDao = assignmentNewEntityDao;
    }

    public AssignmentTaskEntityDao getAssignmentTaskEntityDao() {
        return assignmentTaskEntityDao;
    }

    public void setAssignmentTaskEntityDao(AssignmentTaskEntityDao assignmentTaskEntityDao) {
        this.assignmentTaskEntityDao = assignmentTaskEntityDao;
    }

    public AssignmentCorrectEntityDao getAssignmentCorrectEntityDao() {
        return assignmentCorrectEntityDao;
    }

    public void setAssignmentCorrectEntityDao(AssignmentCorrectEntityDao assignmentCorrectEntityDao) {
        this.assignmentCorrectEntityDao = assignmentCorrectEntityDao;
    }

    public AssignmentLiveEntityDao getAssignmentLiveEntityDao() {
        return assignmentLiveEntityDao;
    }

    public void setAssignmentLiveEntityDao(AssignmentLiveEntityDao assignmentLiveEntityDao) {
        this.assignmentLiveEntityDao = assignmentLiveEntityDao;
    }

    public AssignmentOfflineEntityDao getAssignmentOfflineEntityDao() {
        return assignmentOfflineEntityDao;
    }

    public void setAssignmentOfflineEntityDao(AssignmentOfflineEntityDao assignmentOfflineEntityDao) {
        this.assignmentOfflineEntityDao = assignmentOfflineEntityDao;
    }

    /**
     * The getter returns the PlanstuDao created on the shared DbManager unless setPlanstuDao has
     * since replaced it.
     */
    public PlanstuDao getPlanstuDao() {
        return planstuDao;
    }

    /**
     * A replacement set here lasts only until the next createDataBase call, which builds a new
     * PlanstuDao.
     */
    public void setPlanstuDao(PlanstuDao planstuDao) {
        this.planstuDao = planstuDao;
    }

    /**
     * The drop-message DAO also has a setter; the same replace-until-next-createDataBase rule
     * applies.
     */
    public MsgDropEntityDao getMsgDropEntityDao() {
        return msgDropEntityDao;
    }

    public void setMsgDropEntityDao(MsgDropEntityDao msgDropEntityDao) {
        this.msgDropEntityDao = msgDropEntityDao;
    }

    /**
     * The chat, room, contact and draft DAOs each have a setter like the assignment ones. A
     * replacement lasts until the next createDataBase call.
     */
    public ChatDao getChatDao() {
        return chatDao;
    }

    public void setChatDao(ChatDao chatDao) {
        this.chatDao = chatDao;
    }

    public RoomDao getRoomDao() {
        return roomDao;
    }

    public void setRoomDao(RoomDao roomDao) {
        this.roomDao = roomDao;
    }

    public ChatContactDao getChatContactDao() {
        return chatContactDao;
    }

    public void setChatContactDao(ChatContactDao chatContactDao) {
        this.chatContactDao = chatContactDao;
    }

    public ChatDraftDao getChatDraftDao() {
        return chatDraftDao;
    }

    public void setChatDraftDao(ChatDraftDao chatDraftDao) {
        this.chatDraftDao = chatDraftDao;
    }

    /**
     * Returns the CorrectDao kept in mCorrectDao. It has no setter, so only createDataBase changes
     * it.
     */
    public CorrectDao getCorrectDao() {
        return mCorrectDao;
    }

    /**
     * None of the Kq DAOs below has a setter. Each is built on the shared DbManager in
     * createDataBase and changes only when that method runs again.
     */
    public KqPreHomeWorkEntityDao getKqPreHomeWorkEntityDao() {
        return kqPreHomeWorkEntityDao;
    }

    public KqPreResourceEntityDao getKqPreResourceEntityDao() {
        return kqPreResourceEntityDao;
    }

    public KqStuHomeworkEntityDao getKqStuHomeworkEntityDao() {
        return kqStuHomeworkEntityDao;
    }

    public KqCacheSmallTestEntityDao getKqCacheSmallTestEntityDao() {
        return kqCacheSmallTestEntityDao;
    }

    public KqPictureEntityDao getKqPictureEntityDao() {
        return kqPictureEntityDao;
    }

    public KqHomeworkTestEntityDao getKqHomeworkTestEntityDao() {
        return kqHomeworkTestEntityDao;
    }

    public KqTestPictureEntityDao getKqTestPictureEntityDao() {
        return kqTestPictureEntityDao;
    }

    /**
     * Last of the Kq getters. Like the others, it returns null if createDataBase has not run.
     */
    public KqPlanPaperEntityDao getKqPlanPaperEntityDao() {
        return kqPlanPaperEntityDao;
    }
}
