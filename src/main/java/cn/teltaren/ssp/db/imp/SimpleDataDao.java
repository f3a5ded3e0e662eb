/*
 * Each method takes the Dao to use rather than holding one, so one implementation can serve tables
 * of any T keyed by Integer id.
 */
package cn.teltaren.ssp.db.imp;

import android.database.SQLException;

import com.j256.ormlite.dao.Dao;

import java.util.List;

/** Rows of one table by id, through its ORMLite Dao. */
public interface SimpleDataDao<T> {
	List<T> findSimpleDataforid(Dao<T, Integer> dao, int id) throws SQLException;

	void addSimpleData(Dao<T, Integer> dao, T t) throws SQLException;

	List<T> findallSimpleData(Dao<T, Integer> dao) throws Exception;

	int deleteSimpleDataforid(Dao<T, Integer> dao, int id) throws Exception;
}
