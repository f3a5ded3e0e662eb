/*
 * Saves school notice rows and links each notice to its images (through MediaDB) and to its
 * documents (through SchoolNoticeDocDBHelper). Both links use a foreign_id string built from the
 * notice's getId(). A read rebuilds each notice by attaching its images and its first matching
 * document. A write replaces all notice rows and then refreshes each notice's images and document.
 * getInstance must run first: on every call it resets the shared static context, the per-user
 * DatabaseHelper and the DAO from the application's current role.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SchoolNoticeDocListBean;
import cn.teltaren.xxt.bean.SchoolNoticeListBean;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

/**
 * 校园公告
 */
public class SchoolNoticeDBHelper {
	private static SchoolNoticeDBHelper db = null;
	private static DatabaseHelper dbHelper = null;
	private static Context mContext = null;

	private static Dao<SchoolNoticeListBean, Integer> daoSchoolNoticeListBean = null;

	public static SchoolNoticeDBHelper getInstance(Context context)
			throws SQLException {
		db = new SchoolNoticeDBHelper();
		mContext = BaseApplication.getAppContext();
		Role role = BaseApplication.getRole();
		dbHelper = DatabaseHelper.getHelper(mContext, role.getUserId(),
				role.getUserType());
		daoSchoolNoticeListBean = dbHelper
				.getClassDao(SchoolNoticeListBean.class);

		return db;
	}

	private SchoolNoticeDBHelper() {
	}

	/**
	 * Returns null on any exception; otherwise returns the stored notices, each filled with its
	 * images and first document looked up by String.valueOf(getId()), the same key the insert
	 * method writes.
	 */
	public List<SchoolNoticeListBean> querySchoolNoticeListBean() {
		try {
			if (daoSchoolNoticeListBean == null) {
				daoSchoolNoticeListBean = dbHelper
						.getClassDao(SchoolNoticeListBean.class);
			}
			List<SchoolNoticeListBean> list = daoSchoolNoticeListBean
					.queryForAll();
			if (list != null && list.size() > 0) {
				for (SchoolNoticeListBean mSchoolNoticeListBean : list) {
					List<Image> imges = MediaDB.getInstance(mContext)
							.queryImage(
									String.valueOf(mSchoolNoticeListBean
											.getId()));
					mSchoolNoticeListBean.setImages(imges);
					// Only element 0 of the matching documents is attached; any further rows with
					// the same foreign_id are ignored, and a notice with none keeps whatever file
					// it had.
					List<SchoolNoticeDocListBean> docs = SchoolNoticeDocDBHelper
							.getInstance(mContext).queryDocList(
									String.valueOf(mSchoolNoticeListBean
											.getId()));
					if (docs != null && docs.size() > 0) {
						mSchoolNoticeListBean.setFile(docs.get(0));
					}
				}
			}
			return list;
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns 0 without touching the table for a null or empty list, and 0 if anything throws;
	 * otherwise it reports the lines changed by the last createOrUpdate only, e.g. three new
	 * notices give 1, not 3.
	 */
	public long insertSchoolNoticeListBean(List<SchoolNoticeListBean> list) {
		long rl = 0;
		if (list == null || list.size() == 0) {
			return rl;
		}

		try {
			if (daoSchoolNoticeListBean == null) {
				daoSchoolNoticeListBean = dbHelper
						.getClassDao(SchoolNoticeListBean.class);
			}
			// Only notice rows are cleared here. Images are deleted per notice and only when the
			// incoming notice carries images, and existing documents are deleted per notice
			// before createDoc adds another.
			daoSchoolNoticeListBean.deleteBuilder().delete();
			// Overwritten on each pass, so after the loop it holds the status of the final notice;
			// a non-empty list guarantees it is non-null at the getNumLinesChanged call.
			Dao.CreateOrUpdateStatus ds = null;
			for (SchoolNoticeListBean mSchoolNoticeListBean : list) {
				ds = daoSchoolNoticeListBean
						.createOrUpdate(mSchoolNoticeListBean);
				Collection<Image> images = mSchoolNoticeListBean.getImages();
				if (images != null && images.size() > 0) {
					MediaDB.getInstance(mContext).deleteImage(
							String.valueOf(mSchoolNoticeListBean.getId()));
					for (Image image : images) {
						// The image's foreign_id must match the key querySchoolNoticeListBean
						// uses, String.valueOf(getId()), or the image will not be found on read.
						image.setForeign_id(String
								.valueOf(mSchoolNoticeListBean.getId()));
						MediaDB.getInstance(mContext).createImage(image);
					}
				}
				SchoolNoticeDocDBHelper.getInstance(mContext).deleteDoc(
						String.valueOf(mSchoolNoticeListBean.getId()));
				SchoolNoticeDocListBean mSchoolNoticeDocListBean = mSchoolNoticeListBean
						.getFile();
				if (mSchoolNoticeDocListBean != null) {
					mSchoolNoticeDocListBean.setForeign_id(String
							.valueOf(mSchoolNoticeListBean.getId()));
					SchoolNoticeDocDBHelper.getInstance(mContext)
							.createDoc(mSchoolNoticeDocListBean);
				}

			}
			rl = ds.getNumLinesChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rl;
	}

	/**
	 * Unlike the other methods this does not fetch the DAO when it is null; without a prior
	 * getInstance the resulting exception is caught and null is returned.
	 */
	public List<SchoolNoticeListBean> findAllSquare() {
		try {
			return daoSchoolNoticeListBean.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The int id is used both as the notice's primary key and, as a string, as the foreign key for
	 * images, audio and documents, so it must equal the value getId() gave when they were linked.
	 * Child rows are deleted even when no notice row matched, and the result is true only if
	 * exactly one notice row was removed.
	 */
	public boolean deleteCampusNews(int id) {
		boolean isDelete = false;
		try {
			if (daoSchoolNoticeListBean == null) {
				daoSchoolNoticeListBean = dbHelper
						.getClassDao(SchoolNoticeListBean.class);
			}
			int i = daoSchoolNoticeListBean.deleteById(id);
			MediaDB.getInstance(mContext).deleteImage(String.valueOf(id));
			MediaDB.getInstance(mContext).deleteAudio(String.valueOf(id));
			SchoolNoticeDocDBHelper.getInstance(mContext).deleteDoc(
					String.valueOf(id));
			if (i == 1) {
				isDelete = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isDelete;
	}

	/**
	 * Each notice is removed through deleteCampusNews with getSchoolNoticeListBeanId(); that
	 * method catches its own exceptions, so one failed delete does not stop the loop.
	 */
	public void delAllData() {
		try {
			List<SchoolNoticeListBean> list = findAllSquare();
			if (list != null && list.size() > 0) {
				for (SchoolNoticeListBean mCampusNews : list) {
					this.deleteCampusNews(mCampusNews
							.getSchoolNoticeListBeanId());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
