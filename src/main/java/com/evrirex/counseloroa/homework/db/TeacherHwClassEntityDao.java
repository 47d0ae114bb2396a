/*
 * Lists teacher homework classes with rows flagged is_new = 1 ahead of those flagged 0, and marks
 * given classes as new. findClasses joins two findClassesByIsNew queries, each sorted by id
 * descending. upDateIsNew sets the flag to 1 on each stored class whose id matches a passed class
 * id.
 */
package com.evrirex.counseloroa.homework.db;

import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.homework.entity.TeacherHwClassEntity;
import com.evrirex.counseloroa.student.entity.SimpleClassEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class TeacherHwClassEntityDao extends BaseDao {

    public TeacherHwClassEntityDao(DbManager dbUtils) {
        super(dbUtils);
    }

    public List<TeacherHwClassEntity> findClasses() {
        List<TeacherHwClassEntity> classes = new ArrayList<TeacherHwClassEntity>();
        classes.addAll(findClassesByIsNew(1));
        classes.addAll(findClassesByIsNew(0));
        return classes;
    }

    /**
     * Never returns null: a failed query or a null result becomes an empty list, so findClasses
     * can add both halves without checks.
     */
    public List<TeacherHwClassEntity> findClassesByIsNew(int is_new) {
        List<TeacherHwClassEntity> array = new ArrayList<TeacherHwClassEntity>();
        try {
            array = dbUtils.selector(TeacherHwClassEntity.class).where("is_new", "=", is_new)
                    .orderBy("id", true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (array == null) {
            array = new ArrayList<TeacherHwClassEntity>();
        }
        return array;
    }

    public void upDateIsNew(List<SimpleClassEntity> classList) {
        if (classList != null) {
            for (int i = 0; i < classList.size(); ++i) {
                // Each class is looked up and saved inside its own try, so one failing id does not
                // stop the rest. Ids with no stored row are skipped, and no row is reset to 0.
                try {
                    TeacherHwClassEntity entity = dbUtils.selector(TeacherHwClassEntity.class)
                            .where("id", "=", "" + classList.get(i).getClass_id()).findFirst();
                    if (entity != null) {
                        entity.setIs_new(1);
                        saveOrUpdate(entity);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
