/*
 * Keeps the JSON body of unsent messages in one private app file, named by joining a fixed prefix
 * with the package name. writeCache replaces the file's contents and deleteCache removes the file.
 * Both find the file through cacheFileName.
 */
package cmcc.ueprob.agent;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class CacheFile {
	
	private static final String CACHE_FILE_PREFIX = "TRACE_FC_";
	
	public static void writeCache(Context context, JSONObject msg) {
		String fileName = cacheFileName(context);
		AgentUtils.logInfo("Write JSON 2 CacheFile : " + msg);
		try {  
            // MODE_PRIVATE truncates an existing file, so each write replaces the cache with the
            // whole body. A failure is only logged and is not reported to the caller.
            FileOutputStream outStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            outStream.write(msg.toString().getBytes());    
            outStream.close();    
        } catch (FileNotFoundException noFile) {     
        	AgentUtils.logError("Write2CacheFile: FileNotFoundException", noFile);
        	return;     
        } catch (IOException ioExp) {    
        	AgentUtils.logError("Write2CacheFile: IOException", ioExp);
        	return;     
        }   
		
	}

	public static String cacheFileName(Context context) {
		return CACHE_FILE_PREFIX + context.getPackageName();
	}

	public static void deleteCache(Context context) {
		context.deleteFile(cacheFileName(context));
	}
	
}
