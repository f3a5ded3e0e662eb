/*
 * Turns each API call into a request against baseUrl and puts it on the one shared request queue.
 * Every endpoint method passes alternating parameter names and values to jsonRequest, or to
 * stringRequest when the response is raw text. Those helpers run the pairs through signedParams to
 * add key, ts and sign. The parameters then go into the query string for GET, or into the body
 * through getParams for every other method. getInstance builds the singleton and reads the config
 * asset on its first call, so baseUrl, uploadUrl and filesUrl hold configured values only after
 * that call. A built request does nothing until it is handed to add or one of add's two aliases.
 */
package com.zendeza.cloud.request;

import android.content.Context;
import android.net.Uri;

import com.android.ycl.volley.AuthFailureError;
import com.android.ycl.volley.NetworkResponse;
import com.android.ycl.volley.ParseError;
import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.image.Image;
import com.android.ycl.volley.toolbox.HttpHeaderParser;
import com.zendeza.cloud.CloudApplication;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.common.BaseApplication;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Builds the SDK's requests to its API server and puts them into the one request queue. Every
 * request carries the app's auth headers and the parameters key, ts and sign (CloudUtils.signParams),
 * unless the caller signed them itself. The server's address is baseUrl; the asset
 * cloud_sdk.properties (api.base) sets it for an installation.
 */
public class ApiRequestFactory {

    /**
     * Sent as the key parameter of every request whose caller does not supply a key of its own.
     */
    public static final String KEY = "op_guangdong_android";

    /** The asset whose api.base points the SDK at its server. */
    public static final String CONFIG_ASSET = "cloud_sdk.properties";

    public static boolean useTestServer = false;

    /**
     * The prefix of every URL that url() builds. readConfig replaces it when the asset gives a
     * non-blank api.base. As a public static field, other code can also change it at any time.
     */
    public static String baseUrl = "https://www.service.example";

    /** Where homework files are uploaded (the file store); upload.base in the asset sets it. */
    public static String uploadUrl = com.zendeza.cloud.util.SharedConstants.QINIU_UPLOAD;

    /** Where the file store's pictures are fetched from; files.base in the asset sets it. */
    public static String filesUrl = com.zendeza.cloud.util.SharedConstants.QINIU_SERVER;

    /**
     * Created lazily by getInstance and never cleared.
     */
    private static ApiRequestFactory instance;

    /**
     * synchronized, so two threads calling at the same moment still create one instance and read
     * the asset once. The config is read only on this first call. If BaseApplication.getInstance()
     * is null at that point, readConfig returns at once and is never retried, and the built-in
     * addresses stay.
     */
    public static synchronized ApiRequestFactory getInstance() {
        if (instance == null) {
            instance = new ApiRequestFactory();
            readConfig(BaseApplication.getInstance());
        }
        return instance;
    }

    private static void readConfig(Context context) {
        if (context == null) {
            return;
        }
        try {
            // If the asset is missing, open throws and the catch below keeps the built-in values.
            InputStream in = context.getAssets().open(CONFIG_ASSET);
            try {
                Properties p = new Properties();
                p.load(in);
                String base = p.getProperty("api.base");
                // Each key is checked on its own, so the asset may set any subset of the three. A
                // key that is absent, empty or only whitespace leaves its field unchanged.
                // Otherwise the value is trimmed, so "  value  " becomes "value".
                if (base != null && base.trim().length() > 0) {
                    baseUrl = base.trim();
                }
                String upload = p.getProperty("upload.base");
                if (upload != null && upload.trim().length() > 0) {
                    uploadUrl = upload.trim();
                }
                String files = p.getProperty("files.base");
                if (files != null && files.trim().length() > 0) {
                    filesUrl = files.trim();
                }
            } finally {
                // Closing in finally releases the stream even when load throws.
                in.close();
            }
        } catch (Exception e) {
            // no setting: the built-in address stays
        }
    }

    public String getBaseUrl(boolean secure) {
        return baseUrl;
    }

    /** Puts the request into the queue and hands it back. */
    public static <T> Request<T> add(Request<T> request) {
        // A null request comes back unchanged and never reaches the queue. Image's init runs
        // before every add, ahead of fetching its queue.
        if (request != null) {
            Image.getInstance().init(BaseApplication.getInstance());
            Image.getInstance().getRequestQueue().add(request);
        }
        return request;
    }

    /**
     * Delegates to add and does nothing else.
     */
    public static <T> Request<T> addRequest(Request<T> request) {
        return add(request);
    }

    /**
     * Delegates to add and does nothing else.
     */
    public static <T> Request<T> addToQueue(Request<T> request) {
        return add(request);
    }

    /** The parameters with key, ts and sign added where the caller did not give them. */
    static Map<String, String> signedParams(Object... keyValues) {
        // LinkedHashMap keeps the caller's pairs in order, followed by any key, ts and sign added
        // below, so the query string or body lists the parameters in that order.
        Map<String, String> params = new LinkedHashMap<String, String>();
        // Reads the arguments as name-value pairs. An odd trailing element has no value and is
        // dropped: for ("a", 1, "b"), the step at i=2 fails because 3 < 3 is false, so only a=1 is
        // kept.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            // Names and values pass through String.valueOf, so 42L becomes "42" and true becomes
            // "true". A null value is sent as an empty string. A repeated name keeps its first
            // position but takes its last value.
            params.put(String.valueOf(keyValues[i]), v == null ? "" : String.valueOf(v));
        }
        // A key, ts or sign that the caller supplies wins over the default. This is how
        // getChildren, getExerciseTrace and getExerciseQuestions send a sign they computed
        // themselves.
        if (!params.containsKey("key")) {
            params.put("key", KEY);
        }
        if (!params.containsKey("ts")) {
            // Milliseconds since the epoch, taken when the request is built, not when the queue
            // sends it.
            params.put("ts", String.valueOf(System.currentTimeMillis()));
        }
        if (!params.containsKey("sign")) {
            // Added last, so signParams receives a map that already holds key and ts but has no
            // sign entry yet.
            params.put("sign", CloudUtils.signParams(params));
        }
        return params;
    }

    static String url(String path, Map<String, String> query) {
        // baseUrl and path are joined with no separator. With path "/op/checkIn", a baseUrl ending
        // in "/" would give "//op/checkIn".
        Uri.Builder b = Uri.parse(baseUrl + path).buildUpon();
        if (query != null) {
            for (Map.Entry<String, String> e : query.entrySet()) {
                // appendQueryParameter encodes each name and value, so a value such as "a b&c"
                // arrives as one parameter instead of splitting at the ampersand.
                b.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        return b.build().toString();
    }

    private Request<JSONObject> jsonRequest(int method, String path, Response.ResponseListener<JSONObject> listener,
                                            Object... keyValues) {
        final Map<String, String> params = signedParams(keyValues);
        // GET carries the signed parameters in the query string. Any other method gets a bare URL,
        // and the same map is returned through getParams to form the request body.
        if (method == Request.Method.GET) {
            return new CloudRequest(method, url(path, params), listener);
        }
        // The params map is final so this anonymous subclass can return the very map signedParams
        // built.
        return new CloudRequest(method, url(path, null), listener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
    }

    private Request<String> stringRequest(int method, String path, final Response.ResponseListener<String> listener,
                                          Object... keyValues) {
        final Map<String, String> params = signedParams(keyValues);
        // Unlike jsonRequest, this builds a plain Request<String>, so it supplies the auth
        // headers, parsing and delivery itself. GET puts the signed map in the URL; other methods
        // send it through getParams.
        return new Request<String>(method, method == Request.Method.GET ? url(path, params) : url(path, null), listener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The application must be a CloudApplication. The headers are fetched whenever the
                // request asks for them, not when it is built.
                return ((CloudApplication) BaseApplication.getInstance()).getAuthHeaders();
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The body is decoded with the charset parsed from the response headers, and
                    // the cache entry comes from the same response. Any exception during decoding
                    // becomes a ParseError on the error path instead of a success.
                    return Response.success(new String(response.data, HttpHeaderParser.parseCharset(response.headers)),
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(String response) {
                // listener is final so this anonymous class can capture it; it receives the
                // decoded text.
                listener.onResponse(response);
            }
        };
    }

    // ---- the API, one method an endpoint ----

    /** CloudFragment.pickUpBonusPoint's callers pass the user id first, then the act, the object acted on and the class. */
    public Request<JSONObject> queryPoints(String bonusType, int num, String awardRecordId, String pickUpType, Response.ResponseListener<JSONObject> listener) {
        // act carries num as decimal text, so 3 becomes "3". All four values go into the query
        // string.
        return jsonRequest(Request.Method.GET, "/op/queryPoints", listener, "userId", bonusType, "act", num, "targetId", awardRecordId, "classId", pickUpType);
    }

    public Request<JSONObject> getOriginPassword(long userId, Response.ResponseListener<JSONObject> listener) {
        // GET, so userId sits in the query string as the decimal text of the long: 1001 gives
        // userId=1001 next to key, ts and sign.
        return jsonRequest(Request.Method.GET, "/op/getOriginPassword", listener, "userId", userId);
    }

    public Request<JSONObject> requestPasswordToken(String userName, String password, Response.ResponseListener<JSONObject> listener) {
        // POST, so userName and password travel in the body through getParams rather than in the
        // URL.
        return jsonRequest(Request.Method.POST, "/op/requestPasswordToken", listener, "userName", userName, "password", password);
    }

    public Request<JSONObject> getExerciseMessageDetail(String homeworkId, String userId, Response.ResponseListener<JSONObject> listener) {
        // Both ids go into the query string as given; a null id is sent as an empty value.
        return jsonRequest(Request.Method.GET, "/op/getExerciseMessageDetail", listener, "homeworkId", homeworkId, "userId", userId);
    }

    public Request<JSONObject> commitExercise(String id, String assignmentId, String photos, Response.ResponseListener<JSONObject> listener) {
        // photos goes out as one string; encoding any list inside it is up to the caller.
        return jsonRequest(Request.Method.POST, "/op/commitExercise", listener, "id", id, "assignmentId", assignmentId, "photos", photos);
    }

    public Request<JSONObject> getAssignmentGeneralReport(String userId, String homeworkId, Response.ResponseListener<JSONObject> listener) {
        // The parameter order userId then homeworkId is the reverse of getExerciseMessageDetail's,
        // and it carries through to the query string.
        return jsonRequest(Request.Method.GET, "/op/getAssignmentGeneralReport", listener, "userId", userId, "homeworkId", homeworkId);
    }

    public Request<JSONObject> remindExercise(String type, String id, String classId, Response.ResponseListener<JSONObject> listener) {
        return jsonRequest(Request.Method.POST, "/op/remindExercise", listener, "type", type, "id", id, "classId", classId);
    }

    public Request<JSONObject> submitPaperAnswers(String sessionId, String taskId, String answerstring, Response.ResponseListener<JSONObject> listener) {
        // answerstring is sent in the body exactly as the caller built it, next to sessionId and
        // taskId.
        return jsonRequest(Request.Method.POST, "/op/submitPaperAnswers", listener, "sessionId", sessionId, "taskId", taskId, "answerstring", answerstring);
    }

    public Request<JSONObject> getPaperHomework(String classId, String sessionId, Response.ResponseListener<JSONObject> listener) {
        return jsonRequest(Request.Method.GET, "/op/getPaperHomework", listener, "classId", classId, "sessionId", sessionId);
    }

    public Request<JSONObject> submitPaperHomework(String sessionId, String classId, int status, String arg3, Response.ResponseListener<JSONObject> listener) {
        // status is sent as decimal text and arg3 as given, or as an empty string if null.
        return jsonRequest(Request.Method.POST, "/op/submitPaperHomework", listener, "sessionId", sessionId, "classId", classId, "status", status, "arg3", arg3);
    }

    public Request<JSONObject> getChildren(String parentID, String sign, long ts, Response.ResponseListener<JSONObject> listener) {
        // The caller's sign and ts are kept, so signParams is never called for this request and
        // only key is added. ts goes out as the decimal text of the long.
        return jsonRequest(Request.Method.GET, "/op/getChildren", listener, "parentID", parentID, "sign", sign, "ts", ts);
    }

    public Request<JSONObject> getClassInfo(int role, String userId, Response.ResponseListener<JSONObject> listener) {
        // Shares its path with the overload below. This one sends role as decimal text plus
        // userId.
        return jsonRequest(Request.Method.GET, "/op/getClassInfo", listener, "role", role, "userId", userId);
    }

    public Request<JSONObject> getClassInfo(boolean student, String classId, Response.ResponseListener<JSONObject> listener) {
        // Same path as the overload above, with a different parameter set. student goes out as
        // "true" or "false".
        return jsonRequest(Request.Method.GET, "/op/getClassInfo", listener, "student", student, "classId", classId);
    }

    public Request<JSONObject> getSubjects(boolean student, String classId, String userId, Response.ResponseListener<JSONObject> listener) {
        // student is rendered as "true" or "false"; classId and userId follow in that order.
        return jsonRequest(Request.Method.GET, "/op/getSubjects", listener, "student", student, "classId", classId, "userId", userId);
    }

    public Request<JSONObject> getExerciseTrace(String roleName, String userId, String sign, String classID, String childID, String subject, long pageIndex, long pageSize, long ts, Response.ResponseListener<JSONObject> listener) {
        // Like getChildren, the caller supplies sign and ts, so only key is added. The three longs
        // are sent as decimal text, so pageIndex 0 and pageSize 20 give pageIndex=0&pageSize=20.
        return jsonRequest(Request.Method.GET, "/op/getExerciseTrace", listener, "roleName", roleName, "userId", userId, "sign", sign, "classID", classID, "childID", childID, "subject", subject, "pageIndex", pageIndex, "pageSize", pageSize, "ts", ts);
    }

    public Request<JSONObject> getUsersByMobile(String mobile, Response.ResponseListener<JSONObject> listener) {
        // mobile goes into the query string, encoded by appendQueryParameter.
        return jsonRequest(Request.Method.GET, "/op/getUsersByMobile", listener, "mobile", mobile);
    }

    public Request<JSONObject> resetPassword(String mobile, String authCode, String password, Response.ResponseListener<JSONObject> listener) {
        // Shares its path with the five-argument overload below but sends mobile, authCode and
        // password in the body.
        return jsonRequest(Request.Method.POST, "/op/resetPassword", listener, "mobile", mobile, "authCode", authCode, "password", password);
    }

    public Request<JSONObject> resetPassword(String arg0, String id, String newpwd, String sb, Response.ResponseListener<JSONObject> listener) {
        // Same path as the overload above, with the parameter names arg0, id, newpwd and sb.
        return jsonRequest(Request.Method.POST, "/op/resetPassword", listener, "arg0", arg0, "id", id, "newpwd", newpwd, "sb", sb);
    }

    public Request<JSONObject> checkSmsCode(boolean checkAccount, String mobile, String authCode, Response.ResponseListener<JSONObject> listener) {
        // GET, so mobile and authCode are visible in the query string; checkAccount is "true" or
        // "false".
        return jsonRequest(Request.Method.GET, "/op/checkSmsCode", listener, "checkAccount", checkAccount, "mobile", mobile, "authCode", authCode);
    }

    public Request<JSONObject> requestSmsCode(boolean bindMode, boolean checkAccount, String roleName, String mobile, Response.ResponseListener<JSONObject> listener) {
        // POST with two boolean flags, each rendered as "true" or "false" in the body.
        return jsonRequest(Request.Method.POST, "/op/requestSmsCode", listener, "bindMode", bindMode, "checkAccount", checkAccount, "roleName", roleName, "mobile", mobile);
    }

    public Request<JSONObject> getClassByRole(int role, String userId, Response.ResponseListener<JSONObject> listener) {
        // role goes out as its decimal text, e.g. 2 gives role=2.
        return jsonRequest(Request.Method.GET, "/op/getClassByRole", listener, "role", role, "userId", userId);
    }

    public Request<JSONObject> joinClass(String classIds, String userId, String stage, String grade, Response.ResponseListener<JSONObject> listener) {
        // classIds is one string; if the caller joins several ids into it, the server receives
        // them as a single parameter.
        return jsonRequest(Request.Method.POST, "/op/joinClass", listener, "classIds", classIds, "userId", userId, "stage", stage, "grade", grade);
    }

    public Request<JSONObject> checkClassExists(String schoolId2, String schoolId, int grade, int term, String arg4, String arg5, Response.ResponseListener<JSONObject> listener) {
        // grade and term are ints sent as decimal text; the string arguments go as given, with
        // null becoming empty.
        return jsonRequest(Request.Method.GET, "/op/checkClassExists", listener, "schoolId2", schoolId2, "schoolId", schoolId, "grade", grade, "term", term, "arg4", arg4, "arg5", arg5);
    }

    public Request<JSONObject> createAndJoinClass(String userId, String schoolId, String stage, String grade, String neededClasses, Response.ResponseListener<JSONObject> listener) {
        // stage and grade are strings here, unlike getClassInfo's int role, so they are sent
        // exactly as the caller formatted them.
        return jsonRequest(Request.Method.POST, "/op/createAndJoinClass", listener, "userId", userId, "schoolId", schoolId, "stage", stage, "grade", grade, "neededClasses", neededClasses);
    }

    public Request<JSONObject> joinClassAsStudent(String classId, String schoolId, Response.ResponseListener<JSONObject> listener) {
        return jsonRequest(Request.Method.POST, "/op/joinClassAsStudent", listener, "classId", classId, "schoolId", schoolId);
    }

    public Request<JSONObject> assignQuestions(String teacherId, int subject, String title, String startTime, String endTime, String classIds, String attachments, Response.ResponseListener<JSONObject> listener) {
        // subject is an int sent as text. startTime, endTime and attachments are passed through
        // unchanged, so their format is the caller's choice.
        return jsonRequest(Request.Method.POST, "/op/assignQuestions", listener, "teacherId", teacherId, "subject", subject, "title", title, "startTime", startTime, "endTime", endTime, "classIds", classIds, "attachments", attachments);
    }

    public Request<JSONObject> getBookCatalog(int subject, Response.ResponseListener<JSONObject> listener) {
        // subject 1 is sent as subject=1, plus the signing parameters.
        return jsonRequest(Request.Method.GET, "/op/getBookCatalog", listener, "subject", subject);
    }

    public Request<JSONObject> getKnowledgeCatalog(int subject, Response.ResponseListener<JSONObject> listener) {
        return jsonRequest(Request.Method.GET, "/op/getKnowledgeCatalog", listener, "subject", subject);
    }

    public Request<JSONObject> getKnowledgeTree(String publisher, int subject, Response.ResponseListener<JSONObject> listener) {
        // publisher goes first, then subject as decimal text.
        return jsonRequest(Request.Method.GET, "/op/getKnowledgeTree", listener, "publisher", publisher, "subject", subject);
    }

    public Request<JSONObject> addOrUpdateUser(String userId, String role, String areaCode, Response.ResponseListener<JSONObject> listener) {
        // POST with userId, role and areaCode in the body.
        return jsonRequest(Request.Method.POST, "/op/addOrUpdateUser", listener, "userId", userId, "role", role, "areaCode", areaCode);
    }

    public Request<JSONObject> findUser(String name, Response.ResponseListener<JSONObject> listener) {
        // The only path outside the flat /op/name pattern; url joins it as baseUrl +
        // "/op/user/find".
        return jsonRequest(Request.Method.GET, "/op/user/find", listener, "name", name);
    }

    /** A new access token for the stored refresh token (OAuth's refresh grant). */
    public Request<JSONObject> refreshToken(Response.ResponseListener<JSONObject> listener) {
        // The refresh token is read from the application when the request is built. If the app
        // returns null, refresh_token is sent as an empty string.
        CloudApplication app = (CloudApplication) BaseApplication.getInstance();
        return jsonRequest(Request.Method.POST, "/op/refreshToken", listener, "grant_type", "refresh_token",
                "refresh_token", app.getRefreshToken());
    }

    public Request<JSONObject> loginByUid(String uid, Response.ResponseListener<JSONObject> listener) {
        // POST with only uid besides key, ts and sign.
        return jsonRequest(Request.Method.POST, "/op/loginByUid", listener, "uid", uid);
    }

    public Request<JSONObject> requestToken(String account, String password, Response.ResponseListener<JSONObject> listener) {
        // Same parameter names as requestUserLogin below; only the path differs.
        return jsonRequest(Request.Method.POST, "/op/requestToken", listener, "account", account, "password", password);
    }

    public Request<JSONObject> requestUserLogin(String account, String password, Response.ResponseListener<JSONObject> listener) {
        return jsonRequest(Request.Method.POST, "/op/requestUserLogin", listener, "account", account, "password", password);
    }

    public Request<JSONObject> linkChild(boolean userBound, String arg1, String finalIds, Response.ResponseListener<JSONObject> listener) {
        // userBound is sent as "true" or "false"; finalIds goes out as one string.
        return jsonRequest(Request.Method.POST, "/op/linkChild", listener, "userBound", userBound, "arg1", arg1, "finalIds", finalIds);
    }

    public Request<JSONObject> findAccountByName(boolean userBound, String name, Response.ResponseListener<JSONObject> listener) {
        // GET, so name and the userBound flag appear in the query string.
        return jsonRequest(Request.Method.GET, "/op/findAccountByName", listener, "userBound", userBound, "name", name);
    }

    public Request<JSONObject> getCalculationChapters(String phone, String token, String userId, String passGradeId, Response.ResponseListener<JSONObject> listener) {
        // token and phone are ordinary parameters here, placed in the query string like any other.
        return jsonRequest(Request.Method.GET, "/op/getCalculationChapters", listener, "phone", phone, "token", token, "userId", userId, "passGradeId", passGradeId);
    }

    public Request<JSONObject> getCalculationGrades(String userId, String token, String phone, String subjectId, Response.ResponseListener<JSONObject> listener) {
        return jsonRequest(Request.Method.GET, "/op/getCalculationGrades", listener, "userId", userId, "token", token, "phone", phone, "subjectId", subjectId);
    }

    public Request<JSONObject> findQuestions(String uid, String token, String phone, String paperId, Response.ResponseListener<JSONObject> listener) {
        // token and phone ride in the query string together with uid and paperId.
        return jsonRequest(Request.Method.GET, "/op/findQuestions", listener, "uid", uid, "token", token, "phone", phone, "paperId", paperId);
    }

    public Request<JSONObject> commitCalculation(String uid, String token, String phone, String subjectId, String paperId, String qids, Response.ResponseListener<JSONObject> listener) {
        // POST, so token, phone and qids go in the body; qids is one string however many ids it
        // lists.
        return jsonRequest(Request.Method.POST, "/op/commitCalculation", listener, "uid", uid, "token", token, "phone", phone, "subjectId", subjectId, "paperId", paperId, "qids", qids);
    }

    public Request<JSONObject> getGrades(String userId, String token, String phone, Response.ResponseListener<JSONObject> listener) {
        return jsonRequest(Request.Method.GET, "/op/getGrades", listener, "userId", userId, "token", token, "phone", phone);
    }

    public Request<JSONObject> searchAsp(String uid, int pageIndex, int pageSize, Response.ResponseListener<JSONObject> listener) {
        // The paging ints are sent as text, e.g. pageIndex 1 and pageSize 10 give
        // pageIndex=1&pageSize=10.
        return jsonRequest(Request.Method.GET, "/op/searchAsp", listener, "uid", uid, "pageIndex", pageIndex, "pageSize", pageSize);
    }

    public Request<JSONObject> searchTk(String typeCode, String grade, String year, String term, String type, String area, int pageIndex, int pageSize, Response.ResponseListener<JSONObject> listener) {
        // Six filter strings and two paging ints; a null filter is sent as an empty value, not
        // left out.
        return jsonRequest(Request.Method.GET, "/op/searchTk", listener, "typeCode", typeCode, "grade", grade, "year", year, "term", term, "type", type, "area", area, "pageIndex", pageIndex, "pageSize", pageSize);
    }

    public Request<JSONObject> correctExercise(String arg0, String courseId, String userID, String arg3, String answerJson, Response.ResponseListener<JSONObject> listener) {
        // answerJson is passed through as a string; it is never parsed here.
        return jsonRequest(Request.Method.POST, "/op/correctExercise", listener, "arg0", arg0, "courseId", courseId, "userID", userID, "arg3", arg3, "answerJson", answerJson);
    }

    public Request<JSONObject> login(String sid, String arg1, Response.ResponseListener<JSONObject> listener) {
        // POST with sid and arg1 in the body.
        return jsonRequest(Request.Method.POST, "/op/login", listener, "sid", sid, "arg1", arg1);
    }

    /** fromId: the user who switches; toId: the account switched to (ChildrenSpaceFragment hands the child's id on third). */
    public Request<JSONObject> switchUser(String fromId, String password, String toId, String tag, Response.ResponseListener<JSONObject> listener) {
        // POST, so password travels in the body.
        return jsonRequest(Request.Method.POST, "/op/switchUser", listener, "fromId", fromId, "password", password, "toId", toId, "tag", tag);
    }

    public Request<JSONObject> checkIn(String page, Response.ResponseListener<JSONObject> listener) {
        // page is a string and goes into the query string as given.
        return jsonRequest(Request.Method.GET, "/op/checkIn", listener, "page", page);
    }

    public Request<JSONObject> changeClassType(String arg0, String id, String password, int type, Response.ResponseListener<JSONObject> listener) {
        // type is an int rendered as decimal text; password goes in the body.
        return jsonRequest(Request.Method.POST, "/op/changeClassType", listener, "arg0", arg0, "id", id, "password", password, "type", type);
    }

    public Request<JSONObject> stopClass(String arg0, String id, String password, Response.ResponseListener<JSONObject> listener) {
        // Same arg0, id and password set as withdrawFromClass below; only the path differs.
        return jsonRequest(Request.Method.POST, "/op/stopClass", listener, "arg0", arg0, "id", id, "password", password);
    }

    public Request<JSONObject> withdrawFromClass(String arg0, String id, String password, Response.ResponseListener<JSONObject> listener) {
        return jsonRequest(Request.Method.POST, "/op/withdrawFromClass", listener, "arg0", arg0, "id", id, "password", password);
    }

    public Request<JSONObject> checkClassTeacher(String operatorId, String content, Response.ResponseListener<JSONObject> listener) {
        // content goes into the query string, so appendQueryParameter encodes any spaces or
        // symbols in it.
        return jsonRequest(Request.Method.GET, "/op/checkClassTeacher", listener, "operatorId", operatorId, "content", content);
    }

    public Request<JSONObject> getStudentReportList(String currentChildId, String subjectId, Response.ResponseListener<JSONObject> listener) {
        return jsonRequest(Request.Method.GET, "/op/getStudentReportList", listener, "currentChildId", currentChildId, "subjectId", subjectId);
    }

    public Request<JSONObject> getStudentHistory(String currentChildId, String subjectId, String classId, String startTime, String endTime, String term, Response.ResponseListener<JSONObject> listener) {
        // Six filters on one GET; the time strings are sent in whatever format the caller
        // supplies.
        return jsonRequest(Request.Method.GET, "/op/getStudentHistory", listener, "currentChildId", currentChildId, "subjectId", subjectId, "classId", classId, "startTime", startTime, "endTime", endTime, "term", term);
    }

    public Request<JSONObject> getReportSubjects(String currentChildId, Response.ResponseListener<JSONObject> listener) {
        // Only currentChildId plus the signing parameters.
        return jsonRequest(Request.Method.GET, "/op/getReportSubjects", listener, "currentChildId", currentChildId);
    }

    public Request<JSONObject> getTeacherReportList(String userId, Response.ResponseListener<JSONObject> listener) {
        return jsonRequest(Request.Method.GET, "/op/getTeacherReportList", listener, "userId", userId);
    }

    public Request<JSONObject> getEvaluations(String userId, long offset, long pageSize, Response.ResponseListener<JSONObject> listener) {
        // offset and pageSize are longs sent as text, e.g. offset 20 and pageSize 10 give
        // offset=20&pageSize=10.
        return jsonRequest(Request.Method.GET, "/op/getEvaluations", listener, "userId", userId, "offset", offset, "pageSize", pageSize);
    }

    public Request<JSONObject> registerCalculationUser(String userName, String nickName, Response.ResponseListener<JSONObject> listener) {
        return jsonRequest(Request.Method.POST, "/op/registerCalculationUser", listener, "userName", userName, "nickName", nickName);
    }

    public Request<JSONObject> getFavorites(String userId, String subject, long pageIndex, long pageSize, Response.ResponseListener<JSONObject> listener) {
        // subject is a string here, while pageIndex and pageSize are longs rendered as decimal
        // text.
        return jsonRequest(Request.Method.GET, "/op/getFavorites", listener, "userId", userId, "subject", subject, "pageIndex", pageIndex, "pageSize", pageSize);
    }

    public Request<JSONObject> filterTests(long id, String arg1, long pageNum, long pageSize, long period, long subjectId, Response.ResponseListener<JSONObject> listener) {
        // All four longs are sent as decimal text; arg1 goes as given.
        return jsonRequest(Request.Method.GET, "/op/filterTests", listener, "id", id, "arg1", arg1, "pageNum", pageNum, "pageSize", pageSize, "period", period, "subjectId", subjectId);
    }

    public Request<JSONObject> getClassDetail(String classNumber, Response.ResponseListener<JSONObject> listener) {
        // classNumber is the only lookup value sent.
        return jsonRequest(Request.Method.GET, "/op/getClassDetail", listener, "classNumber", classNumber);
    }

    public Request<JSONObject> deleteClass(String userId, String classId, String password, Response.ResponseListener<JSONObject> listener) {
        // POST, so password is in the body.
        return jsonRequest(Request.Method.POST, "/op/deleteClass", listener, "userId", userId, "classId", classId, "password", password);
    }

    /** operatorId: the teacher who removes; students: {"ids":[..]}. */
    public Request<JSONObject> removeStudentFromClass(String classId, String operatorId, String students, Response.ResponseListener<JSONObject> listener) {
        return jsonRequest(Request.Method.POST, "/op/removeStudentFromClass", listener, "classId", classId, "operatorId", operatorId, "students", students);
    }

    public Request<JSONObject> changeAccount(String loginName, String json, boolean arg2, Response.ResponseListener<JSONObject> listener) {
        // arg2 is sent as "true" or "false", and json as one string.
        return jsonRequest(Request.Method.POST, "/op/changeAccount", listener, "loginName", loginName, "json", json, "arg2", arg2);
    }

    public Request<JSONObject> removeClassTeacher(String classId, String operatorId, String jsonStr, Response.ResponseListener<JSONObject> listener) {
        // jsonStr is passed through as one string, in the same way as removeStudentFromClass's
        // students.
        return jsonRequest(Request.Method.POST, "/op/removeClassTeacher", listener, "classId", classId, "operatorId", operatorId, "jsonStr", jsonStr);
    }

    public Request<JSONObject> changeClassBoss(String arg0, String id, String password, String id3, Response.ResponseListener<JSONObject> listener) {
        // Same parameter names as changeClassTeacher below, except that password is named pwd
        // there.
        return jsonRequest(Request.Method.POST, "/op/changeClassBoss", listener, "arg0", arg0, "id", id, "password", password, "id3", id3);
    }

    public Request<JSONObject> getQuestionsByExercise(long userId, String exerciseId, Response.ResponseListener<JSONObject> listener) {
        // userId is a long sent as decimal text.
        return jsonRequest(Request.Method.GET, "/op/getQuestionsByExercise", listener, "userId", userId, "exerciseId", exerciseId);
    }

    public Request<JSONObject> reportExamGeneral(String paperId, String classId, Response.ResponseListener<JSONObject> listener) {
        // POST with paperId and classId in the body.
        return jsonRequest(Request.Method.POST, "/op/reportExamGeneral", listener, "paperId", paperId, "classId", classId);
    }

    public Request<JSONObject> changeExercise(String classId, String paperId, String dates, Response.ResponseListener<JSONObject> listener) {
        // dates is passed through as one string.
        return jsonRequest(Request.Method.POST, "/op/changeExercise", listener, "classId", classId, "paperId", paperId, "dates", dates);
    }

    public Request<JSONObject> getExamDetail(String classId, String subjectCode, String examId, Response.ResponseListener<JSONObject> listener) {
        // All three ids go into the query string.
        return jsonRequest(Request.Method.GET, "/op/getExamDetail", listener, "classId", classId, "subjectCode", subjectCode, "examId", examId);
    }

    public Request<JSONObject> getAssignmentStats(String testId, String exerciseId, Response.ResponseListener<JSONObject> listener) {
        // testId and exerciseId go into the query string.
        return jsonRequest(Request.Method.GET, "/op/getAssignmentStats", listener, "testId", testId, "exerciseId", exerciseId);
    }

    public Request<JSONObject> changeExerciseStatus(String userID, String exerciseID, int arg2, String arg3, Response.ResponseListener<JSONObject> listener) {
        // arg2 is an int sent as decimal text.
        return jsonRequest(Request.Method.POST, "/op/changeExerciseStatus", listener, "userID", userID, "exerciseID", exerciseID, "arg2", arg2, "arg3", arg3);
    }

    public Request<JSONObject> correctExam(String classId, String paperId, String paperId2, String conrrectInfosJson, String arg4, Response.ResponseListener<JSONObject> listener) {
        // paperId and paperId2 are separate parameters, so the caller may send the same value
        // under both names.
        return jsonRequest(Request.Method.POST, "/op/correctExam", listener, "classId", classId, "paperId", paperId, "paperId2", paperId2, "conrrectInfosJson", conrrectInfosJson, "arg4", arg4);
    }

    public Request<JSONObject> getExamStructure(String classId, String paperId, Response.ResponseListener<JSONObject> listener) {
        // GET with classId and paperId.
        return jsonRequest(Request.Method.GET, "/op/getExamStructure", listener, "classId", classId, "paperId", paperId);
    }

    public Request<JSONObject> reportExerciseGeneral(String userId, String exerciseId, Response.ResponseListener<JSONObject> listener) {
        // POST, although it only reads by userId and exerciseId.
        return jsonRequest(Request.Method.POST, "/op/reportExerciseGeneral", listener, "userId", userId, "exerciseId", exerciseId);
    }

    public Request<JSONObject> getExerciseQuestions(String assignmentId, String sign, long ts, String userId, Response.ResponseListener<JSONObject> listener) {
        // The caller's sign and ts are kept, as in getChildren, so only key is added.
        return jsonRequest(Request.Method.GET, "/op/getExerciseQuestions", listener, "assignmentId", assignmentId, "sign", sign, "ts", ts, "userId", userId);
    }

    public Request<JSONObject> searchAll(String userId, String level, String subject, String words, int pageIndex, int pageSize, Response.ResponseListener<JSONObject> listener) {
        // words goes into the query string, encoded, with the paging ints as decimal text.
        return jsonRequest(Request.Method.GET, "/op/searchAll", listener, "userId", userId, "level", level, "subject", subject, "words", words, "pageIndex", pageIndex, "pageSize", pageSize);
    }

    public Request<JSONObject> assignQuestionsMessage(String teacherId, int subject, String endTime, String startTime, String classIds, String messages, Response.ResponseListener<JSONObject> listener) {
        // endTime is put before startTime, and that order carries through to the body.
        return jsonRequest(Request.Method.POST, "/op/assignQuestionsMessage", listener, "teacherId", teacherId, "subject", subject, "endTime", endTime, "startTime", startTime, "classIds", classIds, "messages", messages);
    }

    public Request<JSONObject> addSchool(long id, String exerciseId, Response.ResponseListener<JSONObject> listener) {
        // id is a long sent as decimal text.
        return jsonRequest(Request.Method.POST, "/op/addSchool", listener, "id", id, "exerciseId", exerciseId);
    }

    public Request<JSONObject> getEvaluationDetail(String evaluationId, Response.ResponseListener<JSONObject> listener) {
        // Only evaluationId plus the signing parameters.
        return jsonRequest(Request.Method.GET, "/op/getEvaluationDetail", listener, "evaluationId", evaluationId);
    }

    public Request<JSONObject> changePassword(String currentPwd, String newPwd, Response.ResponseListener<JSONObject> listener) {
        // POST, so both passwords travel in the body.
        return jsonRequest(Request.Method.POST, "/op/changePassword", listener, "currentPwd", currentPwd, "newPwd", newPwd);
    }

    public Request<JSONObject> getHistoryReport(String classId, String subjectCode, String keyword, String beginTime, String endTime, String yearMonth, Response.ResponseListener<JSONObject> listener) {
        // Six filters; null ones are sent as empty values.
        return jsonRequest(Request.Method.GET, "/op/getHistoryReport", listener, "classId", classId, "subjectCode", subjectCode, "keyword", keyword, "beginTime", beginTime, "endTime", endTime, "yearMonth", yearMonth);
    }

    public Request<JSONObject> searchExams(String schoolid, String arg1, String gradeId, String code, String time, String type, long pageIndex, long pageSize, Response.ResponseListener<JSONObject> listener) {
        // pageIndex and pageSize are longs rendered as decimal text.
        return jsonRequest(Request.Method.GET, "/op/searchExams", listener, "schoolid", schoolid, "arg1", arg1, "gradeId", gradeId, "code", code, "time", time, "type", type, "pageIndex", pageIndex, "pageSize", pageSize);
    }

    public Request<JSONObject> getProvinces(boolean arg0, Response.ResponseListener<JSONObject> listener) {
        // arg0 is sent as "true" or "false".
        return jsonRequest(Request.Method.GET, "/op/getProvinces", listener, "arg0", arg0);
    }

    public Request<JSONObject> getExamTypes(String arg0, String gradeId, Response.ResponseListener<JSONObject> listener) {
        // GET with arg0 and gradeId.
        return jsonRequest(Request.Method.GET, "/op/getExamTypes", listener, "arg0", arg0, "gradeId", gradeId);
    }

    public Request<JSONObject> saveEvaluation(String userId, String name, String age, String gender, String phoneNumber, String shoolName, String gradeNo, String gradeName, String paperId, Response.ResponseListener<JSONObject> listener) {
        // Nine profile fields in the body; age is a string, so it is sent exactly as entered.
        return jsonRequest(Request.Method.POST, "/op/saveEvaluation", listener, "userId", userId, "name", name, "age", age, "gender", gender, "phoneNumber", phoneNumber, "shoolName", shoolName, "gradeNo", gradeNo, "gradeName", gradeName, "paperId", paperId);
    }

    public Request<JSONObject> getQuestionDetails(String arg0, String id, Response.ResponseListener<JSONObject> listener) {
        // GET with arg0 and id.
        return jsonRequest(Request.Method.GET, "/op/getQuestionDetails", listener, "arg0", arg0, "id", id);
    }

    public Request<JSONObject> getTeacherReportDetail(String arg0, String classID, String term, String subjectID, int currentPage, int pageSize, boolean arg6, Response.ResponseListener<JSONObject> listener) {
        // currentPage and pageSize are ints and arg6 is a boolean, all rendered as text.
        return jsonRequest(Request.Method.GET, "/op/getTeacherReportDetail", listener, "arg0", arg0, "classID", classID, "term", term, "subjectID", subjectID, "currentPage", currentPage, "pageSize", pageSize, "arg6", arg6);
    }

    public Request<JSONObject> getTeacherQuestionList(String arg0, String classID, String term, int pageIndex, int pageSize, Response.ResponseListener<JSONObject> listener) {
        // Paging ints are sent as decimal text.
        return jsonRequest(Request.Method.GET, "/op/getTeacherQuestionList", listener, "arg0", arg0, "classID", classID, "term", term, "pageIndex", pageIndex, "pageSize", pageSize);
    }

    public Request<JSONObject> getQuestionDetail(String exerciseId, String questionId, String currentUserId, String questionType, Response.ResponseListener<JSONObject> listener) {
        // Four strings go into the query string in this order.
        return jsonRequest(Request.Method.GET, "/op/getQuestionDetail", listener, "exerciseId", exerciseId, "questionId", questionId, "currentUserId", currentUserId, "questionType", questionType);
    }

    public Request<JSONObject> assignExam(String bookCode, int subject, String paperName, String arg3, String arg4, String token, String submitJson, Response.ResponseListener<JSONObject> listener) {
        // POST. token is an ordinary body parameter, and submitJson is passed through as one
        // string.
        return jsonRequest(Request.Method.POST, "/op/assignExam", listener, "bookCode", bookCode, "subject", subject, "paperName", paperName, "arg3", arg3, "arg4", arg4, "token", token, "submitJson", submitJson);
    }

    public Request<JSONObject> getCompetence(String arg0, Response.ResponseListener<JSONObject> listener) {
        // Only arg0 plus the signing parameters.
        return jsonRequest(Request.Method.GET, "/op/getCompetence", listener, "arg0", arg0);
    }

    public Request<JSONObject> getClassTeacherList(String classId, String schoolId, Response.ResponseListener<JSONObject> listener) {
        // GET with classId and schoolId.
        return jsonRequest(Request.Method.GET, "/op/getClassTeacherList", listener, "classId", classId, "schoolId", schoolId);
    }

    public Request<JSONObject> changeClassTeacher(String arg0, String id, String pwd, String id3, Response.ResponseListener<JSONObject> listener) {
        // POST, so pwd is in the body.
        return jsonRequest(Request.Method.POST, "/op/changeClassTeacher", listener, "arg0", arg0, "id", id, "pwd", pwd, "id3", id3);
    }

    public Request<JSONObject> assignTest(String classId, int subject, String name, String description, String attachments, Response.ResponseListener<JSONObject> listener) {
        // subject is an int sent as text; attachments is one string.
        return jsonRequest(Request.Method.POST, "/op/assignTest", listener, "classId", classId, "subject", subject, "name", name, "description", description, "attachments", attachments);
    }

    public Request<JSONObject> getTestSubjects(String userID, Response.ResponseListener<JSONObject> listener) {
        // userID is the only parameter besides the signing ones.
        return jsonRequest(Request.Method.GET, "/op/getTestSubjects", listener, "userID", userID);
    }

    public Request<JSONObject> searchVideos(String chapterId, String title, int subject, long pageOffset, long pageSize, Response.ResponseListener<JSONObject> listener) {
        // pageOffset and pageSize are longs, e.g. 0 and 20 give pageOffset=0&pageSize=20.
        return jsonRequest(Request.Method.GET, "/op/searchVideos", listener, "chapterId", chapterId, "title", title, "subject", subject, "pageOffset", pageOffset, "pageSize", pageSize);
    }

    public Request<JSONObject> getCateList(String cid, Response.ResponseListener<JSONObject> listener) {
        // cid is the only parameter besides the signing ones.
        return jsonRequest(Request.Method.GET, "/op/getCateList", listener, "cid", cid);
    }

    public Request<JSONObject> searchQuestionsByDegree(String difficultyValue, String categoryValue, String sourceJson, int subject, boolean arg4, String cid, Response.ResponseListener<JSONObject> listener) {
        // sourceJson goes into the query string, where appendQueryParameter encodes its quotes and
        // braces.
        return jsonRequest(Request.Method.GET, "/op/searchQuestionsByDegree", listener, "difficultyValue", difficultyValue, "categoryValue", categoryValue, "sourceJson", sourceJson, "subject", subject, "arg4", arg4, "cid", cid);
    }

    public Request<JSONObject> searchQuestionsPaged(String queryId, String difficultyValue, String categoryValue, String cid, long pageOffset, long pageSize, String classId, String parentCode, boolean point, String difficultyValue9, String categoryValue10, Response.ResponseListener<JSONObject> listener) {
        // Eleven parameters in a GET, so all of them, including both difficulty and category
        // pairs, end up encoded in one URL.
        return jsonRequest(Request.Method.GET, "/op/searchQuestionsPaged", listener, "queryId", queryId, "difficultyValue", difficultyValue, "categoryValue", categoryValue, "cid", cid, "pageOffset", pageOffset, "pageSize", pageSize, "classId", classId, "parentCode", parentCode, "point", point, "difficultyValue9", difficultyValue9, "categoryValue10", categoryValue10);
    }

    public Request<String> getAssignmentPreview(String pageNumber, String subjectId, String assignmentId, String uid, Response.ResponseListener<String> listener) {
        // The only endpoint built with stringRequest, so the listener receives the raw decoded
        // body instead of JSON.
        return stringRequest(Request.Method.GET, "/op/getAssignmentPreview", listener, "pageNumber", pageNumber, "subjectId", subjectId, "assignmentId", assignmentId, "uid", uid);
    }

    public Request<JSONObject> reportWrongNote(String classId, String teacherId, Response.ResponseListener<JSONObject> listener) {
        // POST with classId and teacherId.
        return jsonRequest(Request.Method.POST, "/op/reportWrongNote", listener, "classId", classId, "teacherId", teacherId);
    }

    public Request<JSONObject> requestCompletion(String prepareId, Response.ResponseListener<JSONObject> listener) {
        // POST with only prepareId.
        return jsonRequest(Request.Method.POST, "/op/requestCompletion", listener, "prepareId", prepareId);
    }

    public Request<JSONObject> remind(String action, String id, String remindParam, Response.ResponseListener<JSONObject> listener) {
        // remindParam is passed through as one string.
        return jsonRequest(Request.Method.POST, "/op/remind", listener, "action", action, "id", id, "remindParam", remindParam);
    }

    public Request<JSONObject> requestDetails(String arg0, String id, Response.ResponseListener<JSONObject> listener) {
        // POST even though it fetches details; arg0 and id are sent in the body.
        return jsonRequest(Request.Method.POST, "/op/requestDetails", listener, "arg0", arg0, "id", id);
    }

    public Request<JSONObject> getStudentTestReport(String teacherId2, String uid, Response.ResponseListener<JSONObject> listener) {
        // GET with teacherId2 and uid.
        return jsonRequest(Request.Method.GET, "/op/getStudentTestReport", listener, "teacherId2", teacherId2, "uid", uid);
    }

    public Request<JSONObject> addFavorite(String bookCode, String arg1, String paperId, String arg3, Response.ResponseListener<JSONObject> listener) {
        // Takes the same four parameters as removeFavorite below; only the path differs.
        return jsonRequest(Request.Method.POST, "/op/addFavorite", listener, "bookCode", bookCode, "arg1", arg1, "paperId", paperId, "arg3", arg3);
    }

    public Request<JSONObject> removeFavorite(String bookCode, String arg1, String paperId, String arg3, Response.ResponseListener<JSONObject> listener) {
        // Mirrors addFavorite with the same parameter names.
        return jsonRequest(Request.Method.POST, "/op/removeFavorite", listener, "bookCode", bookCode, "arg1", arg1, "paperId", paperId, "arg3", arg3);
    }

    public Request<JSONObject> findFavorite(String bookCode, String arg1, String paperId, Response.ResponseListener<JSONObject> listener) {
        // Like addFavorite without arg3, sent as GET so the values are in the query string.
        return jsonRequest(Request.Method.GET, "/op/findFavorite", listener, "bookCode", bookCode, "arg1", arg1, "paperId", paperId);
    }
}
