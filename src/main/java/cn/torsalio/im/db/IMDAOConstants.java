/*
 * Holds the SQLite database name, schema version, the message table name and its column names as
 * compile-time constants, which any implementing class inherits without qualification. Each column
 * name carries an "m_" prefix. COLUMNS_IM_MESSAGE_COLUMS lists "_id" and then all 17 column
 * constants, in the order they are declared, for 18 entries.
 */
package cn.torsalio.im.db;

/**
 * 数据库名称、版本、表名及列名常量
 */
public interface IMDAOConstants {

    /**
     * 数据库名称
     */
    static final String DATABASE_NAME = "torsalio_im_sdk_";

    /**
     * 数据库版本
     */
    static final int DATABASE_VERSION = 1;


    /**
     * 表名
     */

    static final String TABLE_IM_MESSAGE = "im_message";

    /**
     * 列名,其中id是主键
     */

    static final String IM_MESSAGE_LOCALMID = "m_localMid";

    /**
     * A new column needs its constant here and an entry in COLUMNS_IM_MESSAGE_COLUMS below,
     * because that array is written out by hand.
     */
    static final String IM_MESSAGE_MUUID = "m_muuid";

    static final String IM_MESSAGE_CREATETIME = "m_createTime";

    static final String IM_MESSAGE_LOCALTIME = "m_localTime";

    static final String IM_MESSAGE_TOPIC = "m_topic";

    static final String IM_MESSAGE_PERIOD = "m_period";

    static final String IM_MESSAGE_SEQ = "m_seq";

    static final String IM_MESSAGE_FROM = "m_from";

    static final String IM_MESSAGE_TO = "m_to";

    static final String IM_MESSAGE_ACCOUNTAREA = "m_accountArea";

    static final String IM_MESSAGE_BIZSYS = "m_bizSys";

    static final String IM_MESSAGE_BIZTYPE = "m_bizType";

    static final String IM_MESSAGE_MESSAGE = "m_message";

    static final String IM_MESSAGE_MIMETYPE = "m_mimeType";

    static final String IM_MESSAGE_FEATURES = "m_features";

    static final String IM_MESSAGE_EXTINFO = "m_extinfo";

    static final String IM_MESSAGE_STATUS = "m_status";


    /**
     * 列名,其中_id是主键
     */
    static final String[] COLUMNS_IM_MESSAGE_COLUMS = {"_id", IM_MESSAGE_LOCALMID, IM_MESSAGE_MUUID, IM_MESSAGE_CREATETIME,
            IM_MESSAGE_LOCALTIME, IM_MESSAGE_TOPIC, IM_MESSAGE_PERIOD, IM_MESSAGE_SEQ, IM_MESSAGE_FROM,
            IM_MESSAGE_TO, IM_MESSAGE_ACCOUNTAREA, IM_MESSAGE_BIZSYS, IM_MESSAGE_BIZTYPE, IM_MESSAGE_MESSAGE, IM_MESSAGE_MIMETYPE,
            IM_MESSAGE_FEATURES, IM_MESSAGE_EXTINFO, IM_MESSAGE_STATUS};


}
