/*
 * Holds app-wide constants: storage and upload endpoints, subject and school stage codes, numeric
 * state scales for homework, assignments, checks, requests and evaluations, and string keys used
 * to pass arguments and to name saved data. Nothing is computed except the one-day millisecond
 * count and the list view over the default class names, both fixed when the class loads. Several
 * groups reuse the same small integers from -1 to 5, so a stored number only has meaning together
 * with the group it came from.
 */
package com.zendeza.cloud.util;

import java.util.Arrays;
import java.util.List;

public class SharedConstants {

	public static final String QIUNIU_SPACE = "jyhomework";

    /**
     * Shares the value 5 with ClazzPrefix, but the two are separate settings, so changing one
     * leaves the other as it is.
     */
    public static final int DEFAULT_CLASS_LIMIT = 5;    //限制默认创建班级超限值

    public static final int ClazzPrefix = 5;    //默认班级头部

    public static final String QINIU_UPLOAD = "http://upload.qiniu.com";

    public static final int DEFAULT_CLASS_NAME_START_INDEX = 7;

    public static final int DEFAULT_YEAR_END_INDEX = 3;

    public static final String QINIU_SERVER = "http://files.example/";

    /**
     * SEARCH_KEY and ARGS_KEYWORD hold the same string, so a value stored under either name is
     * read back under the other.
     */
    public static final String SEARCH_KEY = "search_key";

    public static final String ARGS_KEYWORD = "search_key";

    /**
     * Subject digits are math 0, Chinese 4 and English 6. Each CODE_ value below is a stage number
     * (PRIMARY 1, JUNIOR 2, SENIOR 3) followed by one subject digit; for example,
     * CODE_ENGLISH_JUNIOR is JUNIOR 2 followed by English 6, which gives "26".
     */
    public static final String SUBJECT_MATH = "0";

    public static final String SUBJECT_CHINESE = "4";

    public static final String SUBJECT_ENGLISH = "6";

    /**
     * These codes are strings, not ints, so compare them with equals; "10" and "010" would be
     * different keys.
     */
    public static final String CODE_MATH_PRIMARY = "10";

    public static final String CODE_CHINESE_PRIMARY = "14";

    public static final String CODE_ENGLISH_PRIMARY = "16";

    /**
     * Junior and senior codes use the units digits 0 to 8 in the same subject order, so a senior
     * code is the junior code with its leading 2 replaced by 3; for example, "25" becomes "35".
     */
    public static final String CODE_MATH_JUNIOR = "20";

    public static final String CODE_PHYSICS_JUNIOR = "21";

    public static final String CODE_CHEMISTRY_JUNIOR = "22";

    public static final String CODE_BIOLOGY_JUNIOR = "23";

    public static final String CODE_CHINESE_JUNIOR = "24";

    public static final String CODE_GEOLOGY_JUNIOR = "25";

    public static final String CODE_ENGLISH_JUNIOR = "26";

    public static final String CODE_POLITICS_JUNIOR = "27";

    public static final String CODE_HISTORY_JUNIOR = "28";

    public static final String CODE_MATH_SENIOR = "30";

    public static final String CODE_PHYSICS_SENIOR = "31";

    public static final String CODE_CHEMISTRY_SENIOR = "32";

    public static final String CODE_BIOLOGY_SENIOR = "33";

    public static final String CODE_CHINESE_SENIOR = "34";

    public static final String CODE_GEOLOGY_SENIOR = "35";

    public static final String CODE_ENGLISH_SENIOR = "36";

    public static final String CODE_POLITICS_SENIOR = "37";

    public static final String CODE_HISTORY_SENIOR = "38";

    public static final int PHOTO_MAX_WIDTH_PX = 720;

    public static final String PAPER_HOMEWORK_FROM_LAST = "PaperHomeworkFromLast";

    /**
     * These three are not in numeric order: MESSAGE is 1 and EXAM is 2.
     */
    public static final int HOMEWORK = 0;   // 作业

    public static final int EXAM = 2;       // 考试

    public static final int MESSAGE = 1;    // 提醒

    /**
     * The reminder kinds reuse 1 and 2, the same numbers as MESSAGE and EXAM, so a stored int
     * means nothing without knowing which field it came from.
     */
    public static final int REMIND_EXERCISE = 1; // 提醒做题

    public static final int REMIND_ASSIGNMENT = 2; // 提醒做作业

    /**
     * The teacher-side homework states run from 0 to 4 and carry exactly the same values as
     * CREATED through FINISHED further down, so either set can read numbers stored with the other.
     */
    public static final int TEA_CREATED = 0; // 作业被老师创建

    public static final int TEA_EDITING = 1; // 作业被老师编辑中

    public static final int TEA_COMMITTED = 2; // 作业被老师提交

    public static final int TEA_ASSIGNED = 3; // 作业被 分发

    public static final int TEA_FINISHED = 4; // 作业被 老师打分结束

    /**
     * The same 0, 1, 2 check scale serves both a teacher's homework check and a student's
     * reminder.
     */
    public static final int UNCHECKED = 0; // 老师未检查作业 or 学生未检查提醒

    public static final int CHECK_PASS = 1; // 老师检查作业 or 学生PASS提醒

    public static final int CHECK_FAIL = 2; // 老师检查作业 or 学生检查未过的提醒

    /**
     * Question type codes jump from 3 to 9, and TYPE_NO_TYPE at -1 is distinct from TYPE_UNKNOW at
     * 0.
     */
    public static final int TYPE_UNKNOW = 0; // 题目未知类型

    public static final int TYPE_SINGLE_SELECTION = 1; // 单选

    public static final int TYPE_FILLING_BLANK = 2; // 填空

    public static final int TYPE_MULTI_SELECTION = 3; // 多选

    public static final int TYPE_TEXT_SOLUTION = 9; // 解答题

    public static final int TYPE_NO_TYPE = -1;

    /**
     * TYPE_SIX_THREE and TYPE_FIVE_FOUR reuse 1 and 2 from the question type codes, so they form a
     * separate scale and must not be compared with a question type.
     */
    public static final int TYPE_SIX_THREE = 1;

    public static final int TYPE_FIVE_FOUR = 2;

    /**
     * DIFFICULTLY_ALL at 0 sits outside the scale from 1 to 5 that rises from very easy to very
     * hard.
     */
    public static final int DIFFICULTLY_ALL = 0;

    public static final int DIFFICULTLY_VERY_EASY = 1;

    public static final int DIFFICULTLY_EASY = 2;

    public static final int DIFFICULTLY_NORMAL = 3;

    public static final int DIFFICULTLY_HARD = 4;

    public static final int DIFFICULTLY_VERY_HARD = 5;

    /**
     * The local-data name extends the main name with a suffix, so the two always remain different
     * strings.
     */
    public static final String PREFER_NAME = "com.zendeza.cloud";

    public static final String PREFER_LOCAL_DATA = "com.zendeza.cloud.local.data";

    /**
     * The teacher keys and the student keys differ by the word student. TEXT_STU_BOOK_VERSION is
     * the student version key, "-text-student-book-version", despite its shorter field name.
     */
    public static final String TEXT_BOOK = "-text-book";

    public static final String TEXT_BOOK_NAME = "-text-book-name";

    public static final String TEXT_BOOK_VERSION = "-text-book-version";

    public static final String TEXT_BOOK_VERSION_NAME = "-text-book-version-name";

    public static final String TEXT_BOOK_STAGE = "-stage-";

    public static final String TEXT_STUDENT_BOOK_NAME = "-text-student-book-name";

    public static final String TEXT_STUDENT_BOOK = "-text-student-book";

    public static final String TEXT_STUDENT_BOOK_VERSION_NAME = "-text-student-book-version-name";

    public static final String TEXT_STU_BOOK_VERSION = "-text-student-book-version";

    public static final int PROGRESS_100_PERCENT = 100;

    public static final int TEXT_LIMIT_PHONE_NUMBER = 11;

    public static final int TEXT_LIMIT_REGIST_USER_NAME = 8;

    public static final int TEXT_LIMIT_EVALUTION_USER_NAME = 8;

    public static final int TEXT_LIMIT_RENAME_USER_NAME = 6;

    public static final int TEXT_LIMIT_CLASS_NAME = 10;

    public static final int TEXT_LIMIT_NEWS_NAME = 500;

    public static final int TEXT_LIMIT_PAPER_TEST_NAME = 50;

    /**
     * Stage numbers; each one is also the leading digit of every CODE_ subject code for that
     * stage.
     */
    public static final int PRIMARY = 1;

    public static final int JUNIOR = 2;

    public static final int SENIOR = 3;

    public static final int GRADE_ONE = 1;

    public static final int GRADE_SEVEN = 7;

    public static final int GRADE_TEN = 10;

    public static final int DEFAULT_NICK_NAME_UPD_TIME = 1;

    public static final String FIRST_LOGIN = "first_login";

    /**
     * Assignment states start at 1, not 0, and run up to 5, so they cannot be used in place of the
     * 0-based homework states.
     */
    public static final int ASSIGNMENT_ASSIGNED = 1; // 作业处于分发中

    public static final int ASSIGNMENT_ANSWERED = 2; // 作业答案全部提交

    public static final int ASSIGNMENT_COMMITTED = 3; // 作业被提交

    public static final int ASSIGNMENT_EXPIRED = 4; // 作业被找过下次提交时间

    public static final int ASSIGNMENT_FINISHED = 5; // 作业被老师完结

    public static final int STATUS_IN_USE = 0; // 版本状态-使用中

    public static final int STATUS_STOP_USE = 1; // 版本状态-停用

    public static final int STATUS_STOP_ABORT = 2; // 版本状态-废弃

    public static final int CREATED = 0; // 作业创建，间未分发

    public static final int EDITING = 1; // 作业正在制作，

    public static final int COMMITTED = 2; // 作业被学生提交，老师未完结

    public static final int ASSIGNED = 3; // 作业被老师分发

    public static final int FINISHED = 4; // 作业被老师完结，并计算好成绩

    public static final String PAPER_FLOATING_LAYER_TIP_UID_SET = "paper_floating_layer_tip_uid_set";

    /**
     * Twenty-four default class names, from class 1 to class 24 in order.
     */
    public static final String DEFAULT_CLAZZ[] = {
            "1班", "2班", "3班", "4班", "5班", "6班", "7班", "8班",
            "9班", "10班", "11班", "12班", "13班", "14班", "15班", "16班", "17班", "18班",
            "19班", "20班", "21班", "22班", "23班", "24班"
    };

    /**
     * Arrays.asList returns a fixed-size view backed by DEFAULT_CLAZZ: add or remove throws
     * UnsupportedOperationException, and set writes through to the array. The field is not final,
     * so it can be reassigned.
     */
    public static List<String> DEFAULT_CLAZZ_LIST = Arrays.asList(DEFAULT_CLAZZ);

    public static final String KEY_IS_SDK = "isSDK";
    public static final String KEY_SDK_MSG_ID = "msgId";
    public static final String KEY_SDK_MSG_TYPE = "msgType";
    /**
     * KEY_SDK_USER_ID is "userId" while ARGS_STUDENT_ID is "userID"; string keys are
     * case-sensitive, so these are two different entries.
     */
    public static final String KEY_SDK_USER_ID = "userId";
    public static final String KEY_SDK_USER_ROLE = "role";
    public static final String KEY_SDK_CITY_ID = "cityId";

    public static final String FROM_NOTIFICATION = "from_notification";

    /**
     * Empty has its own code, separate from error, so a request can succeed and still return no
     * data.
     */
    public static final int REQUEST_SUCCESS = 0;    // 请求数据成功

    public static final int REQUEST_ERROR = 1;      // 请求出错

    public static final int REQUEST_EMPTY = 2;      // 请求数据为空

    public static final int GENERAL_TYPE_VIDEO = 0;//视频类问题

    public static final int FIND_QUESTION_API_VERSION = 2;//找题服务版本号

    //通知更新老师端界面
    public static final String MESSAGE_TEA_REFRESH = "android.intent.action.message_tea_refresh";

    public static final String ARGS_STUDENT_ID = "userID";
    public static final String ARGS_STUDENTNAME = "studentName";

    /**
     * 24 * 60 * 60 is evaluated as the int 86,400, and multiplying by 1000L makes the product the
     * long 86,400,000, so there is no int overflow. The field is not final, so it can be changed
     * at runtime.
     */
    public static long TIME_MILS_ONE_DAY = 24 * 60 * 60 * 1000L;


    /*************** EVALUATION *****************/
    public static final int EVALUATION_LOGICAL = 1;     // 理科思维

    public static final int EVALUATION_MEMORY = 2;      // 记忆能力

    public static final int EVALUATION_POSITIVITY = 3;  // 主动性

    public static final int EVALUATION_ATTENTION = 4;   // 注意力

    public static final int EVALUATION_READING = 5;     // 阅读理解

    /**
     * 200 lies far outside the run from 1 to 5 used for single abilities, so it cannot clash with
     * any of them.
     */
    public static final int EVALUATION_SUBJECT = 200;   //基于科目的能力分析。

    /******************* EVALUATION **********************/

    //作业状态
    public static final String ARGS_HOMEWORK_STATUS = "homework_status";

    /**
     * XK_TYPE_SINGLE is 2 and JY_TYPE_SINGLE is 1, so the pair is declared in reverse numeric
     * order.
     */
    public static final int XK_TYPE_SINGLE = 2;// 新课标单次布置
    public static final int JY_TYPE_SINGLE = 1;//金英单次布置

    /*************** 试卷模考 *****************/
    public static final int EXAM_PAPER = 10000;

    /***************手动布置*******************/
    public static final int PREPARE = 103;


    public static final String ARGS_HTML_REQ_URL = "args-html-req-url";

    public static final String ARGS_HTML_TITLE = "args-html-req-title";

    /**
     * ARGS_PAPER_IS_CATESEARCH mixes an underscore into an otherwise hyphenated key, so write it
     * exactly as given.
     */
    public final static String ARGS_PAPER_SUBJECT = "args-paper-subject";    //存放请求召回试卷数据时的理科类型

    public final static String ARGS_PAPER_GRADE = "args-paper-grade";    //存放请求召回试卷数据时的年级类型

    public final static String ARGS_PAPER_TERM = "args-paper-term";      //存放请求召回试卷数据时的学期类型

    public final static String ARGS_PAPER_YEAR = "args-paper-year";      //存放请求召回试卷数据时的时间类型

    public final static String ARGS_PAPER_PAPERTYPE = "args-paper-papertype";    //存放请求召回试卷数据时的试卷类型

    public final static String ARGS_PAPER_AREA = "args-paper-area";      //存放请求召回试卷数据时的时区类型

    public final static String ARGS_PAPER_DATA = "args-paper-data";      //存放请求召回试卷返回的数据

    public final static String ARGS_PAPER_ENABLE_SCREENING = "args-paper-enable-screening";      //是否使用筛选配置

    public final static String ARGS_PAPER_IS_CATESEARCH = "args-paper-is_catesearch";      //跳转到搜索列表页是源于是否是Cate搜索

    public static final String ARGS_SUBJECT_KEY = "args-subject-key";    //存放请求召回试卷数据时的课程数据

    public static final String ARGS_WORDS_KEY = "args-words-key";        //存放请求召回试卷时的搜索内容

    public static final String ARGS_PARENT_HAS_PASSWORD = "args-parent-has-password";

    public static final String ARGS_GRADE_KEY = "args-grade-key";

    public static final String ARGS_ENABLE_KEYWORD = "args-enable-keyword";

    public static final String ARGS_LAST_USER_ROLE = "args-last-user-role";

    //传递召回试卷详情数据的参数(key、value)
    public static final String ARGS_EXERCISE_ID = "exerciseID";
    /**
     * These id keys are camel case with a capital ID, unlike the hyphenated args- keys, so spell
     * them exactly when reading them back.
     */
    public static final String ARGS_ASSIGNMENT_ID = "assignmentID";
    public static final String ARGS_SPECIAL_TYPE = "args-special-type";

    //收藏相关传参key
    public static final int COLLECTION_TYPE_ALL = -1;
    /**
     * Collection kinds are 1 for paper and 2 for question, and COLLECTION_TYPE_ALL at -1 is the
     * value outside both.
     */
    public static final int COLLECTION_TYPE_PAPER = 1;
    public static final int COLLECTION_TYPE_QUESTION = 2;

    public static final String ARGS_COMPO_DATA ="args-compo-data";

    public static final String ARGS_USE_PEN = "usePen";
}
