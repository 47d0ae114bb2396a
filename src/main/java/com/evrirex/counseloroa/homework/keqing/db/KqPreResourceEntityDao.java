/*
 * Queries prepared resource rows by kejian_id, narrowing by small_test_id, resource_type,
 * template_id or the defaultX flag. The audio lookups filter on resource_type 2 and the image
 * lookup on resource_type 1, and the small-test lists are sorted by local_url. A failed query is
 * logged and yields null, except in the lookup by work id alone.
 */
package com.evrirex.counseloroa.homework.keqing.db;

import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.homework.keqing.entity.KqPreResourceEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class KqPreResourceEntityDao extends BaseDao {
    public KqPreResourceEntityDao(DbManager dbUtils) {
        super(dbUtils);
    }


    /**
     * On a DbException the pre-built empty list is returned instead of null; on success it is
     * replaced by the query result.
     */
    public List<KqPreResourceEntity> getKqPreResourceEntityByWorkId(int workId) {
        List<KqPreResourceEntity> entities = new ArrayList<>();

        try {
            entities = dbUtils.selector(KqPreResourceEntity.class).where("kejian_id", "=", workId).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return entities;

    }

    /**
     * smallTestId is a String here while the list lookups take an int; the row must also have
     * defaultX true, and only the first such row is returned.
     */
    public KqPreResourceEntity getDefaultPreAudioEntity(int workId, String smallTestId) {
        try {
            return dbUtils.selector(KqPreResourceEntity.class).where("small_test_id", "=", smallTestId).and("kejian_id", "=", workId).and("defaultX", "=", true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Matches only rows whose small_test_id equals the empty string, so rows carrying any small
     * test id are excluded.
     */
    public List<KqPreResourceEntity> getKqHomeWorePreAudioEntitiesByWorkId(int workId) {

        try {
            return dbUtils.selector(KqPreResourceEntity.class).where("kejian_id", "=", workId).and("small_test_id", "=", "").and("resource_type", "=", 2).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;

    }


    /**
     * Results are sorted ascending by the text of local_url.
     */
    public List<KqPreResourceEntity> getKqPreAudioEntitiesBySmallTestId(int workId, int smallTestId) {
        try {
            return dbUtils.selector(KqPreResourceEntity.class).where("small_test_id", "=", smallTestId).and("kejian_id", "=", workId).and("resource_type", "=", 2).orderBy("local_url").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }


    public List<KqPreResourceEntity> getKqPreImageEntitiesBySmallTestId(int workId, int smallTestId) {
        try {
            return dbUtils.selector(KqPreResourceEntity.class).where("small_test_id", "=", smallTestId).and("kejian_id", "=", workId).and("resource_type", "=", 1).orderBy("local_url").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Uses the same empty small_test_id filter, but keyed by template_id with no resource_type
     * filter, and returns only the first row.
     */
    public KqPreResourceEntity getKqHomeWorePreAudioEntitiesByWorkIdTemId(int workId, int temId) {

        try {
            return dbUtils.selector(KqPreResourceEntity.class).where("kejian_id", "=", workId).and("small_test_id", "=", "").and("template_id", "=", temId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }


    }

}
