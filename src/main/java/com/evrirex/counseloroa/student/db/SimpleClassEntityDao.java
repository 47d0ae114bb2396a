/*
 * Caches class lists split by a type column, with a chosen order held in position, where -1 marks
 * a class with no place. Saves carry each class's earlier position over from its stored row, and
 * reads put positioned classes first in ascending position, then the rest by descending class_id.
 * mPositionSaveAll writes a new order as list indexes, and AppStaticData.classpage decides whether
 * a save first clears the type. DbExceptions are printed and swallowed.
 */
package com.evrirex.counseloroa.student.db;

import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.student.entity.SimpleClassEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class SimpleClassEntityDao extends BaseDao {

    private ArrayList<SimpleClassEntity> tempEntities;

    public SimpleClassEntityDao(DbManager dbUtils) {
        super(dbUtils);
    }

    /**
     * 查找我的班级列表
     */
    public List<SimpleClassEntity> findClasses(int type) {
        List<SimpleClassEntity> list = new ArrayList<>();
        try {
            // Type 2 rows are listed only by descending class_id, with position ignored.
            if (type == 2) {
                list = dbUtils.selector(SimpleClassEntity.class)
                        .where("type", "=", type)
                        .orderBy("class_id", true)
                        .findAll();
                return list;
            } else {
                // Classes of this type without a place (position -1), highest class_id first.
                List<SimpleClassEntity> list1 = dbUtils.selector(SimpleClassEntity.class)
                        .where("position", "=", -1)
                        .and("type", "=", type)
                        .orderBy("class_id", true)
                        .findAll();
                // Classes with a place, in ascending position, so position 0 comes first.
                List<SimpleClassEntity> list2 = dbUtils.selector(SimpleClassEntity.class)
                        .where("position", ">", -1)
                        .and("type", "=", type)
                        .orderBy("position", false)
                        .findAll();
                if (list1 != null) {
                    if (list2 == null) {
                        return list1;
                    }
                    // Placed classes go before unplaced ones: positions 0 and 1 plus two -1 rows
                    // give [pos 0, pos 1, higher class_id, lower class_id]. If one part is null,
                    // the other is returned as is.
                    list2.addAll(list1);
                    return list2;
                } else {
                    return list2;
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Reached only when a query throws, so unlike the other readers here this one can return
        // null.
        return null;
    }

    public void mSaveAll(List<SimpleClassEntity> list, int type) {
        if (list == null) {
            return;
        }
        for (SimpleClassEntity item : list) {
            item.setType(type);
            // Reads the row already stored for this class_id before any deletion below, so its old
            // position can be carried over.
            SimpleClassEntity entity = findSimpleClassEntityById(item.getClass_id());
            if (entity != null) {
                // A class stored as type 2 gets no place (-1), one stored as type 1 keeps its
                // saved position, and with no stored row the item's own position stands.
                if (entity.getType() == 2) {
                    item.setPosition(-1);
                } else if (entity.getType() == 1) {
                    item.setPosition(entity.getPosition());
                }
            }
        }

        // Page 1 wipes every row of this type so the first page replaces the old list; positions
        // were already copied above, so they survive the wipe.
        if (AppStaticData.classpage == 1) {
            deleteByType(type);
        }
        saveAll(list);
    }

    public List<SimpleClassEntity> findClassesByIsNew(int is_new) {
        List<SimpleClassEntity> list = new ArrayList<>();
        try {
            // Sorted by class_id descending first, so position only orders rows that share a
            // class_id.
            list = dbUtils.selector(SimpleClassEntity.class).where("is_new", "=", is_new).orderBy("class_id", true).orderBy("position", false).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (list == null) {
            list = new ArrayList<>();
        }

        return list;
    }

    public void updataEntityByClassId(SimpleClassEntity item) {
        try {
            update(item, WhereBuilder.b("class_id", "=", item.getClass_id()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteClassByClassId(SimpleClassEntity item) {
        try {
            dbUtils.delete(SimpleClassEntity.class, WhereBuilder.b("class_id", "=", item.getClass_id()));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public SimpleClassEntity findSimpleClassEntityById(int id) {
        SimpleClassEntity entity = null;
        try {
            entity = dbUtils.selector(SimpleClassEntity.class).where("class_id", "=", id).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return entity;
    }

    public void deleteAll() {
        try {
            dbUtils.delete(SimpleClassEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteByType(int type) {
        try {
            // Starts from an empty WhereBuilder and adds the type condition, removing every row of
            // that type whatever its position.
            WhereBuilder b = WhereBuilder.b();
            b.and("type", "=", type);
            dbUtils.delete(SimpleClassEntity.class, b);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void dropSimpleClassTable() {
        try {
            dbUtils.dropTable(SimpleClassEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void mPositionSaveAll(ArrayList<SimpleClassEntity> list) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // Each entity's index becomes its position: a list of three saves positions 0, 1, 2,
            // which findClasses then returns in the same order.
            list.get(i).setPosition(i);
        }
        saveAll(list);
    }

}
