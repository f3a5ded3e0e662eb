/*
 * Caches class-album data in the per-user ORMLite database. getInstance must run before any other
 * method, because it opens the user's DatabaseHelper and fills the static DAO fields the other
 * methods read. Most insert methods first clear the whole table and then create one row, so each
 * table holds a single snapshot, and the query methods return its first row or null. Errors are
 * printed and turned into -1, null or an empty result.
 */
package cn.teltaren.xxt.db;

import android.content.Context;
import android.database.Cursor;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.xxt.bean.CampusList;
import cn.teltaren.xxt.bean.ClassAlbumInformation;
import cn.teltaren.xxt.bean.ClassAlbumList;
import cn.teltaren.xxt.bean.MorePhoto;
import cn.teltaren.xxt.bean.MorePhotoList;
import cn.teltaren.xxt.bean.PhotoDetails;
import cn.teltaren.xxt.bean.PhotosList;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ClassAlbumDBHelper {

	/**
	 * All state is static, so each getInstance call rebinds these fields for every instance handed
	 * out earlier.
	 */
	private static ClassAlbumDBHelper db = null;
	private static Context mContext;
	private static DatabaseHelper dbHelper;

	private static Dao<ClassAlbumList, Integer> daoClassAlbumListDao = null;
	private static Dao<ClassAlbumInformation, Integer> daoClassAlbumInformation = null;
	private static Dao<MorePhotoList, Integer> daoMorePhontoList = null;
	private static Dao<MorePhoto, Integer> daoMorePhonto = null;
	private static Dao<PhotosList, Integer> daoPhontosList = null;
	private static Dao<PhotoDetails, Integer> daoPhotoDetails = null;

	/**
	 * The context argument is ignored; the application context and the current Role's user id and
	 * type choose the database. Each call returns a new object, but all of them share the static
	 * DAOs set here.
	 */
	public static ClassAlbumDBHelper getInstance(Context context)
			throws SQLException {
		db = new ClassAlbumDBHelper();
		mContext = BaseApplication.getAppContext();
		Role userInfoBean = BaseApplication.getRole();
		dbHelper = DatabaseHelper.getHelper(mContext, userInfoBean.getUserId(),
				userInfoBean.getUserType());
		daoClassAlbumListDao = dbHelper.getClassDao(ClassAlbumList.class);
		daoClassAlbumInformation = dbHelper
				.getClassDao(ClassAlbumInformation.class);
		daoMorePhontoList = dbHelper.getClassDao(MorePhotoList.class);
		daoMorePhonto = dbHelper.getClassDao(MorePhoto.class);
		daoPhontosList = dbHelper.getClassDao(PhotosList.class);
		daoPhotoDetails = dbHelper.getClassDao(PhotoDetails.class);
		return db;
	}

	private ClassAlbumDBHelper() {
	}

	// 插入班级列表详情
	public long insetClassAlbumList(ClassAlbumList classAlbumList) {
		// -1 is returned for null input or any failure; otherwise this holds the row count from
		// ORMLite create.
		long i = -1;
		try {
			if (classAlbumList == null) {
				return i;
			}
			if (daoClassAlbumListDao == null) {
				daoClassAlbumListDao = dbHelper.getClassDao(ClassAlbumList.class);
			}
			// A delete with no where clause empties the table, so the new row is the only one left
			// and queryClassAlbumList can return row 0.
			daoClassAlbumListDao.deleteBuilder().delete();
			i = daoClassAlbumListDao.create(classAlbumList);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}
	public ClassAlbumList queryClassAlbumList() {
		try {
			if (daoClassAlbumListDao == null) {
				daoClassAlbumListDao = dbHelper.getClassDao(ClassAlbumList.class);
			}
			List<ClassAlbumList> list = daoClassAlbumListDao.queryForAll();
			// Returns null for an empty table as well as on error.
			if (list  != null && list.size() > 0) {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 插入班级简介
	public long insertClassAlbumInformation(ClassAlbumInformation infromation,
			long classId) {
		long i = -1;
		try {
			if (infromation == null) {
				return i;
			}
			// Stamping classId before saving lets queryClassAlbumInformation find the row by its
			// classId column.
			infromation.setClassId(classId);
			if (daoClassAlbumInformation == null) {
				daoClassAlbumInformation = dbHelper
						.getClassDao(ClassAlbumInformation.class);
			}
			// Clears the information for every class, not just this one: inserting class 5 and
			// then class 7 leaves only class 7, and a query for 5 returns null.
			daoClassAlbumInformation.deleteBuilder().delete();
			i = daoClassAlbumInformation.create(infromation);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	// 查询简介
	public ClassAlbumInformation queryClassAlbumInformation(long classId) {
		try {
			List<ClassAlbumInformation> list = new ArrayList<ClassAlbumInformation>();
			List<ClassAlbumInformation> queryList = null;
			if (daoClassAlbumInformation == null) {
				daoClassAlbumInformation = dbHelper
						.getClassDao(ClassAlbumInformation.class);
			}
			QueryBuilder<ClassAlbumInformation, Integer> queryBuilder= daoClassAlbumInformation.queryBuilder();
			Where<ClassAlbumInformation, Integer> where= queryBuilder.where();
			where.eq("classId", classId);
			queryList = queryBuilder.query();
			if (queryList != null && queryList.size() > 0) {
				list.addAll(queryList);
			}
			if (list != null && list.size() > 0) {
				return list.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public long updClassAlbumInformation(ClassAlbumInformation infromation,
			long classId) {
		long i = -1;
		try {
			if (infromation == null) {
				return i;
			}
			infromation.setClassId(classId);
			if (daoClassAlbumInformation == null) {
				daoClassAlbumInformation = dbHelper
						.getClassDao(ClassAlbumInformation.class);
			}
			// ORMLite updates the row matching the entity's id and returns the count, 0 when no
			// such row exists.
			i = daoClassAlbumInformation.update(infromation);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}
	
	
	public long insertPhotosList(PhotosList photosList, long classId) {
		long i = -1;
		try {
			if (photosList == null) {
				return i;
			}
			photosList.setClassId(classId);
			if (daoPhontosList == null) {
				daoPhontosList = dbHelper.getClassDao(PhotosList.class);
			}
			// Same whole-table wipe, so only one class's photo list is cached at a time.
			daoPhontosList.deleteBuilder().delete();
			i = daoPhontosList.create(photosList);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}
	

	public PhotosList queryPhotosList(long classId) {
		try {
			if (daoPhontosList == null) {
				daoPhontosList = dbHelper.getClassDao(PhotosList.class);
			}
			List<PhotosList> list = new ArrayList<PhotosList>();
			List<PhotosList> queryList = null;
			QueryBuilder<PhotosList, Integer> queryBuilder= daoPhontosList.queryBuilder();
			Where<PhotosList, Integer> where= queryBuilder.where();
			where.eq("classId", classId);
			queryList = queryBuilder.query();
			if (queryList != null && queryList.size() > 0) {
				list.addAll(queryList);
			}
			// Returns the first row for the class, or null when none matches or the query fails.
			if (list != null && list.size() > 0) {
				return list.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public long insertPhotoDetail(PhotoDetails photoDetails) {
		long i = -1;
		try {
			if (photoDetails == null) {
				return i;
			}
			if (daoPhotoDetails == null) {
				daoPhotoDetails = dbHelper.getClassDao(PhotoDetails.class);
			}
			// No delete comes first here, so details build up across calls; a failed create is
			// caught and yields -1.
			i = daoPhotoDetails.create(photoDetails);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}
	
	
	// 获取相册详细,根据相册ID
	public List<PhotoDetails> searchPhontoDetails(long photoId) {
		List<PhotoDetails> phontoList = new ArrayList<PhotoDetails>();
		List<PhotoDetails> queryList = null;
		try {
			if (daoPhotoDetails == null) {
				daoPhotoDetails = dbHelper.getClassDao(MorePhoto.class);
			}
			QueryBuilder<PhotoDetails, Integer> queryBuilder = daoPhotoDetails.queryBuilder();
			Where<PhotoDetails, Integer> where = queryBuilder.where();
			where.eq("photoId", photoId);
			queryList = queryBuilder.query();
			if (queryList != null && queryList.size() > 0) {
				phontoList.addAll(queryList);
			}
		} catch (Exception e) {
			e.printStackTrace();
			phontoList = null;
		}
		return phontoList;
	}
	
	
	
	// 更多相册列表
	public long insertMorePhontoList(MorePhotoList morePhotoList) {
		long i = -1;
		try {
			if (morePhotoList == null) {
				return i;
			}
			if (daoMorePhontoList == null) {
				daoMorePhontoList = dbHelper.getClassDao(MorePhotoList.class);
			}
			// Empties the table so only this list remains for queryMorePhontoList.
			daoMorePhontoList.deleteBuilder().delete();
			i = daoMorePhontoList.create(morePhotoList);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}
	

	public MorePhotoList queryMorePhontoList() {
		MorePhotoList morePhotoList = null;
		try {
			List<MorePhotoList> list = new ArrayList<MorePhotoList>();
			if (daoMorePhontoList == null) {
				daoMorePhontoList = dbHelper.getClassDao(CampusList.class);
			}
			list = daoMorePhontoList.queryForAll();
			if (list != null && list.size() > 0) {
				// Items live in their own table, so every MorePhoto row is attached to the first
				// list row; if queryPhontos fails, the items become null.
				morePhotoList = list.get(0);
				List<MorePhoto> morePhotoLists = queryPhontos();
				morePhotoList.setItems(morePhotoLists);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return morePhotoList;
	}
	
	
	
	
	// 相册
	public List<MorePhoto> queryPhontos() {
		try {
			if (daoMorePhonto == null) {
				daoMorePhonto = dbHelper.getClassDao(MorePhoto.class);
			}
			// Returns every row, unfiltered; null only on error.
			List<MorePhoto> phontoList = daoMorePhonto.queryForAll();
			return phontoList;
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
	
	public List<MorePhoto> searchPhontos(String key) {
		List<MorePhoto> phontoList = new ArrayList<MorePhoto>();
		List<MorePhoto> queryList = null;
		Cursor cursor = null;
		try {
			if (daoMorePhonto == null) {
				daoMorePhonto = dbHelper.getClassDao(MorePhoto.class);
			}
			QueryBuilder<MorePhoto, Integer> queryBuilder = daoMorePhonto.queryBuilder();
			Where<MorePhoto, Integer> where = queryBuilder.where();
			where.like("desc", "%"+key+"%");
			queryList = queryBuilder.query();
			if (queryList != null && queryList.size() > 0) {
				phontoList.addAll(queryList);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// null on failure, unlike the empty list returned when nothing matches.
			phontoList = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return phontoList;
	}

}
