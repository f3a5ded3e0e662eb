/*
 * Turns one dictation result JSON into plain text by walking its "ws" array and appending, for
 * each entry, the "w" string of the first "cw" candidate.
 */
package speech;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 解析识别结果工具类
 */
public class IatResultParser {

    /**
     * json解析
     */
    public static String parseResult(String resultJson) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONTokener tokener = new JSONTokener(resultJson);
            JSONObject joResult = new JSONObject(tokener);
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // Only the first candidate of each word is used; any others are ignored.
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            // On malformed JSON or a missing key, parsing stops but the words already appended are
            // kept, so the returned text may be partial or empty.
            e.printStackTrace();
        }
        return ret.toString();
    }

}
