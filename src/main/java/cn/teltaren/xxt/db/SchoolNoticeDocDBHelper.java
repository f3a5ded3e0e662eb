/*
 * Stores documents attached to school notices, with each row linked to its notice by a foreign_id
 * string column. Lookups, bulk deletes and status updates all filter on that column, while
 * deleteCampusNews and deleteShareDocBean remove a row by primary key. getInstance must be called
 * first: it builds a new instance and refreshes the static context, the per-user DatabaseHelper
 * and the DAO from the application's current role. The other methods fetch the DAO again only when
 * it is still null. The isView, isDownLoad and status columns are all written through one shared
 * update method. Exceptions are printed and turned into null, 0, -1 or false.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SchoolNoticeDocListBean;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: SchoolNoticeDocDBHelper
 * @Description: 校园公告中文档
 */
public class SchoolNoticeDocDBHelper {
        private static SchoolNoticeDocDBHelper db = null;
        private static DatabaseHelper dbHelper = null;
        private static Context mContext = null;

        /**
         * Static, so every instance shares it; each getInstance call replaces it, and an instance
         * obtained earlier then works against the DAO of whichever role was current at the latest
         * call.
         */
        private static Dao<SchoolNoticeDocListBean, Integer> daoSchoolNoticeDocListBean = null;

        public static SchoolNoticeDocDBHelper getInstance(Context context)
                        throws SQLException {
                db = new SchoolNoticeDocDBHelper();
                mContext = BaseApplication.getAppContext();
                Role role = BaseApplication.getRole();
                dbHelper = DatabaseHelper.getHelper(mContext, role.getUserId(),
                                role.getUserType());
                daoSchoolNoticeDocListBean = dbHelper
                                .getClassDao(SchoolNoticeDocListBean.class);

                return db;
        }

        private SchoolNoticeDocDBHelper() {
        }

        /**
         * Returns every document whose foreign_id equals id: an empty list when none match, and
         * null if the query throws.
         */
        public List<SchoolNoticeDocListBean> queryDocList(String id) {
                List<SchoolNoticeDocListBean> list = null;
                try {
                        if (daoSchoolNoticeDocListBean == null) {
                                daoSchoolNoticeDocListBean = dbHelper
                                                .getClassDao(SchoolNoticeDocListBean.class);
                        }
                        // The map is used as equality conditions, and queryForFieldValuesArgs
                        // binds the values as select arguments, so id is passed as a parameter
                        // rather than built into the SQL text.
                        Map<String, Object> fields = new HashMap<String, Object>();
                        fields.put("foreign_id", id);
                        list = daoSchoolNoticeDocListBean
                                        .queryForFieldValuesArgs(fields);
                } catch (SQLException e) {
                        e.printStackTrace();
                } catch (Exception e) {
                        e.printStackTrace();
                }
                return list;
        }

        /**
         * Same query as findAllSquare: all document rows, or null on failure.
         */
        public List<SchoolNoticeDocListBean> querySchoolNoticeDocListBean() {
                try {
                        if (daoSchoolNoticeDocListBean == null) {
                                daoSchoolNoticeDocListBean = dbHelper
                                                .getClassDao(SchoolNoticeDocListBean.class);
                        }
                        return daoSchoolNoticeDocListBean.queryForAll();
                } catch (SQLException e) {
                        e.printStackTrace();
                } catch (Exception e) {
                        e.printStackTrace();
                }
                return null;
        }

        /**
         * Inserts or updates each document by its id; returns 0 for a null or empty list or on an
         * exception. Otherwise it returns the lines changed by the last createOrUpdate only, so
         * two documents give 1 rather than 2.
         */
        public long insertSchoolNoticeDocListBean(List<SchoolNoticeDocListBean> list) {
                long rl = 0;
                if (list == null || list.size() == 0) {
                        return rl;
                }
                try {
                        if (daoSchoolNoticeDocListBean == null) {
                                daoSchoolNoticeDocListBean = dbHelper
                                                .getClassDao(SchoolNoticeDocListBean.class);
                        }
                        // Assigned on every pass; the early return for empty lists is what keeps
                        // it non-null when getNumLinesChanged is called.
                        Dao.CreateOrUpdateStatus ds = null;
                        for (SchoolNoticeDocListBean mSchoolNoticeDocListBean : list) {
                                ds = daoSchoolNoticeDocListBean
                                                .createOrUpdate(mSchoolNoticeDocListBean);
                        }
                        rl = ds.getNumLinesChanged();
                } catch (Exception e) {
                        e.printStackTrace();
                }
                return rl;
        }

        public List<SchoolNoticeDocListBean> findAllSquare() {
                try {
                        if (daoSchoolNoticeDocListBean == null) {
                                daoSchoolNoticeDocListBean = dbHelper
                                                .getClassDao(SchoolNoticeDocListBean.class);
                        }
                        return daoSchoolNoticeDocListBean.queryForAll();
                } catch (SQLException e) {
                        e.printStackTrace();
                } catch (Exception e) {
                        e.printStackTrace();
                }
                return null;
        }

        /**
         * Removes all documents whose foreign_id equals id; when no row matches, nothing changes
         * and no error is reported. SchoolNoticeDBHelper calls this before createDoc, so a notice
         * keeps at most the document just added.
         */
        public void deleteDoc(String id) {
                try {
                        if (daoSchoolNoticeDocListBean == null) {
                                daoSchoolNoticeDocListBean = dbHelper
                                                .getClassDao(SchoolNoticeDocListBean.class);
                        }
                        DeleteBuilder<SchoolNoticeDocListBean, Integer> deleteBuilder = daoSchoolNoticeDocListBean
                                        .deleteBuilder();
                        deleteBuilder.where().eq("foreign_id", id);
                        deleteBuilder.delete();
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

        /**
         * Returns Dao.create's row count widened to long, normally 1, and 0 when creation throws.
         */
        public long createDoc(SchoolNoticeDocListBean model) {
                try {
                        if (daoSchoolNoticeDocListBean == null) {
                                daoSchoolNoticeDocListBean = dbHelper
                                                .getClassDao(SchoolNoticeDocListBean.class);
                        }
                        return daoSchoolNoticeDocListBean.create(model);
                } catch (SQLException e) {
                        e.printStackTrace();
                } catch (Exception e) {
                        e.printStackTrace();
                }
                return 0;
        }

        /**
         * Deletes by primary key, not by foreign_id; true only when exactly one row was removed,
         * false for no match or an exception.
         */
        public boolean deleteCampusNews(int id) {
                boolean isDelete = false;
                try {
                        if (daoSchoolNoticeDocListBean == null) {
                                daoSchoolNoticeDocListBean = dbHelper
                                                .getClassDao(SchoolNoticeDocListBean.class);
                        }
                        int i = daoSchoolNoticeDocListBean.deleteById(id);
                        if (i == 1) {
                                isDelete = true;
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }
                return isDelete;
        }

        /**
         * Same behavior as deleteCampusNews: primary-key delete, true only for exactly one removed
         * row.
         */
        public boolean deleteShareDocBean(int id) {
                boolean isDelete = false;
                try {
                        if (daoSchoolNoticeDocListBean == null) {
                                daoSchoolNoticeDocListBean = dbHelper
                                                .getClassDao(SchoolNoticeDocListBean.class);
                        }
                        int i = daoSchoolNoticeDocListBean.deleteById(id);
                        if (i == 1) {
                                isDelete = true;
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }
                return isDelete;
        }

        /**
         * Deletes row by row using getSchoolnoticedoclistbeanid() as the primary key;
         * deleteCampusNews catches its own exceptions, so a failing row does not stop the rest.
         */
        public void delAllData() {
                try {
                        List<SchoolNoticeDocListBean> list = findAllSquare();
                        if (list != null && list.size() > 0) {
                                for (SchoolNoticeDocListBean mCampusNews : list) {
                                        this.deleteCampusNews(mCampusNews
                                                        .getSchoolnoticedoclistbeanid());
                                }
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

        /**
         * 查询文档的下载状态，未找到时返回-1
         */
        public int queryDownLoadInfromation(String id) {
                try {
                        if (daoSchoolNoticeDocListBean == null) {
                                daoSchoolNoticeDocListBean = dbHelper
                                                .getClassDao(SchoolNoticeDocListBean.class);
                        }
                        // The empty ArrayList is replaced by the query result on the next lines;
                        // only the query's list is ever read.
                        List<SchoolNoticeDocListBean> listT = new ArrayList<SchoolNoticeDocListBean>();
                        Map<String, Object> fields = new HashMap<String, Object>();
                        fields.put("foreign_id", id);
                        listT = daoSchoolNoticeDocListBean.queryForFieldValuesArgs(fields);
                        // Only the first matching row's isDownLoad is read. -1 is returned when no
                        // row matches, when that row is null or when the query throws, so a stored
                        // -1 cannot be told apart from not found.
                        if (listT != null && listT.size() > 0) {
                                if (listT.get(0) != null) {
                                        return listT.get(0).getIsDownLoad();
                                }
                        }

                } catch (Exception e) {
                        e.printStackTrace();
                }
                return -1;
        }

        /**
         * 查询文档的阅读状态，未找到时返回-1
         */
        public int queryViewedInfromation(String id) {
                try {
                        if (daoSchoolNoticeDocListBean == null) {
                                daoSchoolNoticeDocListBean = dbHelper
                                                .getClassDao(SchoolNoticeDocListBean.class);
                        }
                        // As in queryDownLoadInfromation, the initial list is discarded in favor
                        // of the query result.
                        List<SchoolNoticeDocListBean> listT = new ArrayList<SchoolNoticeDocListBean>();
                        Map<String, Object> fields = new HashMap<String, Object>();
                        fields.put("foreign_id", id);
                        listT = daoSchoolNoticeDocListBean.queryForFieldValuesArgs(fields);
                        // Reads isView from the first row with this foreign_id only; -1 stands for
                        // no row, a null first element or a failed query.
                        if (listT != null && listT.size() > 0) {
                                if (listT.get(0) != null) {
                                        return listT.get(0).getIsView();
                                }
                        }

                } catch (Exception e) {
                        e.printStackTrace();
                }
                return -1;
        }

        /**
         * 
         * @Title: modifyDocViewStatus
         * @Description: 修改文档的阅读状态
         */
        public void modifyDocViewStatus(String id, String status) {
                // Passes the column name isView to the shared updater, so every document row of
                // notice id gets the new view status.
                modifySchoolNoticeDocListBeanStatus("isView", id, status);
        }

        /**
         * 
         * @Title: modifyDocDownLoadStatus
         * @Description: 修改文档的下载状态
         */
        public void modifyDocDownLoadStatus(String id, String status) {
                // Same path with the column isDownLoad; all rows whose foreign_id equals id are
                // updated.
                modifySchoolNoticeDocListBeanStatus("isDownLoad", id, status);
        }

        /**
         * 
         * @Title: modifyDocDelStatus
         * @Description: 修改文档的删除状态
         */
        public void modifyDocDelStatus(String id, String status) {
        	// Same path with the column status; a status change leaves the row in the table.
        	modifySchoolNoticeDocListBeanStatus("status", id, status);
        }

        /**
         * 
         * @Title: modifySchoolNoticeDocListBeanStatus
         * @Description: 统一修改表状态的方法
         */
        public void modifySchoolNoticeDocListBeanStatus(String name, String id,
                        String status) {
                // Sets column name to status on every row whose foreign_id equals id. name must be
                // an existing column of the document table or the update fails and is only
                // printed, and no matching rows means a silent no-op.
                try {
                        if (daoSchoolNoticeDocListBean == null) {
                                daoSchoolNoticeDocListBean = dbHelper
                                                .getClassDao(SchoolNoticeDocListBean.class);
                        }
                        UpdateBuilder<SchoolNoticeDocListBean, Integer> updateBuilder = daoSchoolNoticeDocListBean
                                        .updateBuilder();
                        updateBuilder.updateColumnValue(name, status);
                        updateBuilder.where().eq("foreign_id", id);
                        // The number of updated rows is discarded, so callers cannot tell whether
                        // any document matched.
                        updateBuilder.update();
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }
}
