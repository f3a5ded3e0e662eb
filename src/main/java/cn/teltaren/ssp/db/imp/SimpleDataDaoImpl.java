/*
 * Generic ORMLite helpers that look up, insert, read all and delete rows through whatever Dao the
 * caller passes in, keyed by an integer "id" column. No state is kept between calls.
 */
package cn.teltaren.ssp.db.imp;

import android.database.SQLException;

import com.j256.ormlite.dao.Dao;

import java.util.HashMap;
import java.util.List;

public class SimpleDataDaoImpl<T> implements SimpleDataDao<T> {

	@Override
	public List<T> findSimpleDataforid(Dao<T, Integer> dao, int id)
			throws SQLException {
		Dao<T, Integer> simpledataDao = dao;

		// Matches rows whose "id" field equals the given value. A query failure is printed and
		// leaves the result null, so callers must handle a null list as well as an empty one.
		HashMap<String, Object> simpledataMap = new HashMap<String, Object>();
		simpledataMap.put("id", id);
		List<T> simpledataLists = null;
		try {
			simpledataLists = simpledataDao.queryForFieldValues(simpledataMap);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		if (simpledataLists == null)
			simpledataLists = null;
		return simpledataLists;
	}

	@Override
	public void addSimpleData(Dao<T, Integer> dao, T t) throws SQLException {
		Dao<T, Integer> simpledataDao = dao;
		// Insert failures are printed and rethrown as android.database.SQLException.
		try {
			simpledataDao.create(t);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
			throw (SQLException) new SQLException(e.getMessage()).initCause(e);
		}

	}

	@Override
	public List<T> findallSimpleData(Dao<T, Integer> dao) throws Exception {
		Dao<T, Integer> simpledataDao = dao;
		// Like addSimpleData, this passes any query exception on to the caller.
		return simpledataDao.queryForAll();
	}

	@Override
	public int deleteSimpleDataforid(Dao<T, Integer> dao, int id)
			throws Exception {
		Dao<T, Integer> simpledataDao = dao;
		// Returns the number of rows removed, which is 0 when no row has that id.
		return simpledataDao.deleteById(id);
	}

}
