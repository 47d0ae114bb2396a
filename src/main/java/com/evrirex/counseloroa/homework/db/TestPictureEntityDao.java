/*
 * Looks up test picture rows by img_id or by union_key and updates chosen columns of a row. The
 * single-row lookups return the first match, and the String img_id lookup returns all matches.
 * Every method swallows DbException, and the queries then return null.
 */
package com.evrirex.counseloroa.homework.db;

import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.homework.entity.TestPictureEntity;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.Selector;
import org.xutils.ex.DbException;

public class TestPictureEntityDao extends BaseDao {

	public TestPictureEntityDao(DbManager dbUtils) {
		super(dbUtils);
	}

	public TestPictureEntity getEntityByImgId(int imgId) {
		try {
			Selector selector = dbUtils.selector(TestPictureEntity.class)
					.where("img_id", "=", imgId);
			return (TestPictureEntity) selector.findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Takes img_id as a String, unlike the int lookups, and returns every matching row.
	 */
	public List<TestPictureEntity> getTestPictureEntitiesByImgId(String imgId) {
		try {
			Selector selector = dbUtils.selector(TestPictureEntity.class)
					.where("img_id", "=", imgId);
			return selector.findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Runs the same img_id query as getEntityByImgId and returns its first match.
	 */
	public TestPictureEntity getTestPictureEntityByImgId(int imgId) {
		try {
			Selector selector = dbUtils.selector(TestPictureEntity.class)
					.where("img_id", "=", imgId);
			return (TestPictureEntity) selector.findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	public TestPictureEntity getTestPictureEntityByUnionKey(String union_key) {
		try {
			Selector selector = dbUtils.selector(TestPictureEntity.class)
					.where("union_key", "=", union_key);
			return (TestPictureEntity) selector.findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Writes only the named columns; the row is located by the entity's primary key.
	 */
	public void updataColumn(TestPictureEntity testPictureEntity, String... string) {
		try {
			dbUtils.update(testPictureEntity, string);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
