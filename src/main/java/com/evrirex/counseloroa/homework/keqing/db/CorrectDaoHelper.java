/*
 * Static facade that routes homework lookups to the entity DAOs held by the application's
 * DBManager. A static initializer copies six DAO references once, when the class is first used, so
 * the application object and its dbManager field must already exist at that point, and a later
 * replacement of dbManager is not seen here. Every method is a one-line delegation with no
 * caching, so nulls, zero counts and empty results come straight from the underlying DAO.
 */
package com.evrirex.counseloroa.homework.keqing.db;

import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.manager.DBManager;
import com.evrirex.counseloroa.homework.keqing.entity.KqHomeworkTestEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqPictureEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqPreResourceEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqPreparedHomeWorkEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqStuHomeworkEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqTestPictureEntity;

import java.util.List;

public class CorrectDaoHelper {
    private static KqStuHomeworkEntityDao mKqStuHomeworkEntityDao;
    private static KqPictureEntityDao mKqPictureEntityDao;
    private static KqTestPictureEntityDao mKqTestPictureEntityDao;
    private static KqHomeworkTestEntityDao mKqHomeworkTestEntityDao;
    private static KqPreHomeWorkEntityDao mKqPreHomeWorkEntityDao;
    private static KqPreResourceEntityDao mKqPreResourceEntityDao;

    static {
        // Runs once per class load; if anything here throws, class initialization fails and later
        // uses of CorrectDaoHelper fail as well.
        DBManager dbManager = CRMBaseApplication.getApplication().dbManager;
        mKqStuHomeworkEntityDao = dbManager.getKqStuHomeworkEntityDao();
        mKqPictureEntityDao = dbManager.getKqPictureEntityDao();
        mKqTestPictureEntityDao = dbManager.getKqTestPictureEntityDao();
        mKqHomeworkTestEntityDao = dbManager.getKqHomeworkTestEntityDao();
        mKqPreHomeWorkEntityDao = dbManager.getKqPreHomeWorkEntityDao();
        mKqPreResourceEntityDao = dbManager.getKqPreResourceEntityDao();
    }


    /**
     * Matches on the commit_id column through KqStuHomeworkEntityDao.getEntityById, not on a
     * primary key; null when nothing matches.
     */
    public static KqStuHomeworkEntity selectStuHwEntity(int commitId) {
        return mKqStuHomeworkEntityDao.getEntityById(commitId);
    }

    public static List<KqPictureEntity> selectStuPictureEntities(int commitId) {
        return mKqPictureEntityDao.getKqEntitiesByCommitId(commitId);
    }

    public static KqHomeworkTestEntity selectKqHomeworkEntity(int hwId) {
        return mKqHomeworkTestEntityDao.getEntity(hwId);
    }


    /**
     * The DAO returns 0 when the count query fails, so a result of 0 does not by itself mean the
     * commit has no test pictures.
     */
    public static long selectTestPictureEntitiesCount(int commitId) {
        return mKqTestPictureEntityDao.getTestEntityCount(commitId);
    }

    public static List<KqTestPictureEntity> selectTestPictureEntities(int commitId, int imgId) {
        return mKqTestPictureEntityDao.getTestEntities(commitId, imgId);
    }


    public static KqPreparedHomeWorkEntity getKqPreparedHomeWorkEntity(int workId) {

        return mKqPreHomeWorkEntityDao.getKqPreparedHomeWorkEntityByworkId(workId);

    }


    /**
     * Filtered by kejian_id, small_test_id and resource_type 2, sorted by local_url; null when the
     * query fails.
     */
    public static List<KqPreResourceEntity> getKqPreAudioResourceEntities(int workId, int smallTestId) {

        return mKqPreResourceEntityDao.getKqPreAudioEntitiesBySmallTestId(workId, smallTestId);

    }


    /**
     * Same filters as the audio lookup but with resource_type 1, sorted by local_url; null when
     * the query fails.
     */
    public static List<KqPreResourceEntity> getKqPreImgResourceEntities(int workId, int smallTestId) {

        return mKqPreResourceEntityDao.getKqPreImageEntitiesBySmallTestId(workId, smallTestId);

    }

    /**
     * Only the columns named in strings are written for this entity; errors are logged, not
     * thrown.
     */
    public static void updateTestPictureEntity(KqTestPictureEntity entity, String... strings) {
        mKqTestPictureEntityDao.updataColumn(entity, strings);
    }


    /**
     * kejianId is passed as the DAO's workId and matched against kejian_id; the first row with
     * defaultX true is returned.
     */
    public static KqPreResourceEntity getDefaultPreAudioEntity(int kejianId, String smallTestId) {
        return mKqPreResourceEntityDao.getDefaultPreAudioEntity(kejianId, smallTestId);
    }
}
