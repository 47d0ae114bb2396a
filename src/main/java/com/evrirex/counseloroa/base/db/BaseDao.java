/*
 * Wraps an xUtils DbManager so that each database call catches DbException and prints its stack
 * trace instead of passing it on. Callers get no sign of failure except a null result from
 * findAll. Every method works on the one dbUtils given to the constructor. updataColumn and
 * saveAll both use isMissingColumn: when SQLite reports an absent column, they drop the class's
 * table and write the given data again. The chat variants keep the table and send the failure to
 * the file log and the uploaded event log.
 */
package com.evrirex.counseloroa.base.db;

import com.alibaba.fastjson.JSON;
import com.evrirex.counseloroa.base.entity.BaseEntity;
import com.evrirex.counseloroa.base.utils.FileLogger;
import com.evrirex.counseloroa.base.utils.LogUtils;
import com.evrirex.counseloroa.base.utils.UpLoadLogUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfoBuilder;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * db api接口封装
 */

public class BaseDao {
    /**
     * Set once by the constructor and protected, so subclasses can call the DbManager directly for
     * operations not wrapped here.
     */
    protected DbManager dbUtils;

    public BaseDao(DbManager dbUtils) {
        this.dbUtils = dbUtils;
    }

    /**
     * Returns null, not an empty list, when the query throws, so callers must null-check before
     * iterating.
     */
    public <T> List<T> findAll(Class<T> category) {
        List<T> all = null;
        try {
            all = dbUtils.findAll(category);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return all;
    }

    public void saveOrUpdate(Object entity) {
        if (entity == null) {
            return;
        }
        try {
            dbUtils.saveOrUpdate(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike saveOrUpdate and delete, this has no null check, so a null entity goes straight to
     * dbUtils.
     */
    public void save(Object entity) {
        try {
            dbUtils.save(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void delete(Object entity) {
        if (entity == null) {
            return;
        }
        try {
            dbUtils.delete(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void update(Object bEntity) {
        try {
            dbUtils.update(bEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the entity's column values into key-value pairs using the table info for its class,
     * then writes them to every row matching where, not just the entity's own row. A null bEntity
     * throws NullPointerException, which the DbException catch does not stop.
     */
    public void update(BaseEntity bEntity, WhereBuilder where) {
        try {
            KeyValue[] keyValues = SqlInfoBuilder.entity2KeyValueList(dbUtils.getTable(bEntity.getClass()),
                    bEntity).toArray(new KeyValue[0]);
            dbUtils.update(bEntity.getClass(), where, keyValues);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void execQuery(String sql) {
        try {
            dbUtils.execQuery(sql);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void dropTableByClass(Class cls) {
        try {
            dbUtils.dropTable(cls);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新数据列
     */
    public <T extends Serializable> void updataColumn(T t, String... columns) {
        try {
            dbUtils.update(t, columns);
        } catch (DbException e) {
            e.printStackTrace();
            // Only a table that lacks one of the entity's columns is dropped and rebuilt with t;
            // any other failure leaves the stored rows alone.
            if (!isMissingColumn(e)) {
                return;
            }
            try {
                // After the drop only t is written back, so every other row that table held is
                // lost.
                dbUtils.dropTable(t.getClass());
                dbUtils.saveOrUpdate(t);
            } catch (DbException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * True when SQLite refused a column that the stored table does not have, as after the entity
     * gained a column.
     */
    protected static boolean isMissingColumn(DbException e) {
        // String.valueOf turns a null message into "null", so this never throws. For example,
        // "table note has no column named tag" matches the second phrase and returns true.
        String message = String.valueOf(e.getMessage());
        return message.contains("no such column") || message.contains("has no column named");
    }

    /**
     * 批量添加
     */
    public <T extends Serializable> void saveAll(List<T> t) {
        // Null or empty lists return early, which also keeps t.get(0) below from failing.
        if (t == null || t.size() == 0) {
            return;
        }
        try {
            dbUtils.saveOrUpdate(t);
        } catch (DbException e) {
            e.printStackTrace();
            if (!isMissingColumn(e)) {
                return;
            }
            try {
                // The table is picked from the first element's class, so the list should hold one
                // type. After the drop only the rows in t are stored again.
                dbUtils.dropTable(t.get(0).getClass());
                dbUtils.saveOrUpdate(t);
            } catch (DbException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 批量删除
     */

    public <T extends Serializable> void deleteAll(List<T> t) {
        // Only null is filtered; an empty list still reaches delete.
        if (t == null) {
            return;
        }
        // Passes the list itself as the entity to delete(Object), which hands it on to
        // dbUtils.delete.
        delete(t);
    }

    /**
     * 批量添加
     */
    public <T extends Serializable> void saveChatAll(List<T> t) {
        if (t == null || t.size() == 0) {
            return;
        }
        try {
            dbUtils.saveOrUpdate(t);
        } catch (DbException e) {
            e.printStackTrace();
            // Unlike saveAll, a failure keeps the table even when it lacks a column. The whole
            // list goes to the file log as JSON, and an event with the stack trace and the time in
            // milliseconds is uploaded.
            FileLogger.writeExceptionLog(e, JSON.toJSONString(t));
            // Event fields are a fixed action, a business id naming this method, the stack trace
            // as text, and the submit time.
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("action", "oa_all");
            errorMap.put("businessid", "saveChatAll_error");
            errorMap.put("description", LogUtils.throwableToString(e));
            errorMap.put("submitTime", "" + System.currentTimeMillis());
            UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, errorMap);
        }
    }

    /**
     * 更新数据列
     */
    public <T extends Serializable> void updataChatColumn(T t, String... columns) {
        // Unlike updataColumn, a null t returns early instead of reaching dbUtils.
        if (t == null) {
            return;
        }
        try {
            dbUtils.update(t, columns);
        } catch (DbException e) {
            e.printStackTrace();
            // The failed entity is serialised to JSON for the file log. The upload uses the same
            // event map shape as saveChatAll, with its own business id.
            FileLogger.writeExceptionLog(e, JSON.toJSONString(t));
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("action", "oa_all");
            errorMap.put("businessid", "updataChatColumn_error");
            errorMap.put("description", LogUtils.throwableToString(e));
            errorMap.put("submitTime", "" + System.currentTimeMillis());
            UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, errorMap);
        }
    }
}
