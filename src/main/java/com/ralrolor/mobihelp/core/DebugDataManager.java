/*
 * Gathers diagnostics into one temporary JSON text file under the app cache directory:
 * caller-supplied app info, custom key/value data kept in ConfigStore, breadcrumbs and recent
 * logcat output. One process-wide instance is obtained through getInstance, and buildReport
 * remembers the file it writes so deleteReport can remove it later. Custom data is loaded from
 * ConfigStore on the first putCustomData call and written back on every call, while getCustomData
 * always reads the stored copy.
 */
package com.ralrolor.mobihelp.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DebugDataManager {
	
	private static DebugDataManager instance;
	
	/**
	 * Static, so it is shared across the instance; while null, the report gets an empty
	 * breadcrumbs array.
	 */
	private static List breadcrumbs;
	
	/**
	 * Static in-memory copy of custom data; it stays null until the first putCustomData call.
	 */
	private static Map customData;
	
	private ConfigStore preferences;
	
	private Context context;
	
	// the file buildReport wrote last, which deleteReport removes
	private File report;
	
	private DebugDataManager(Context context) {
		this.context = context.getApplicationContext();
		preferences = new ConfigStore(context);
	}
	
	/**
	 * Double-checked locking builds the instance once; later calls ignore their context argument
	 * and return the first instance.
	 */
	public static DebugDataManager getInstance(Context context) {
		if (instance == null) {
			synchronized (DebugDataManager.class) {
				if (instance == null) {
					instance = new DebugDataManager(context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * Returns null when there is no context or the temp file cannot be created, and callers must
	 * handle that.
	 */
	private File createTempDataFile(String fileName) {
        File file = null;
        if (context != null) {
            File cacheDir = context.getCacheDir();
            try {
                file = File.createTempFile(fileName, ".txt", cacheDir);
            } catch (IOException e) {
                Log.e("MOBIHELP", "Exception occured", e);
            }
        }
        return file;
    }
	
	private String buildLogcatCommand(int numTimestamps) {
        StringBuilder builder = new StringBuilder();
        // -d dumps the buffer and exits, so the reader in readLogcat reaches end of stream; -v
        // time puts a timestamp on each line.
        builder.append("logcat -d -v time");
        builder.append(" -t ").append(numTimestamps);
        // AndroidRuntime:E carries crash logs
        builder.append(" dalvikvm:I AndroidRuntime:E MOBIHELP:S mobihelp:S *:D");
        return builder.toString();
    }
	
	 private File writeToFile(String fileName, String content) {
	        File file = createTempDataFile(fileName);
	        if (file == null) {
	            return null;
	        }
	        try {
	            file.createNewFile();
	            // The second argument opens the file in append mode, which here appends to the
	            // empty temp file just created.
	            BufferedWriter buf = new BufferedWriter(new FileWriter(file, true));
	            try {
	                buf.append(content);
	                buf.newLine();
	            } finally {
	                buf.close();
	            }
	        } catch (IOException e) {
	            Log.e("MOBIHELP", "Exception occured", e);
	            // Any write failure yields null rather than a partly written file.
	            file = null;
	        }
	        return file;
	    }
	
	private JSONArray getBreadcrumbsJson() {
        JSONArray json = new JSONArray();

        if (breadcrumbs != null && breadcrumbs.size() != 0) {
            for (Iterator iterator = breadcrumbs.iterator(); iterator.hasNext(); ) {
                Breadcrumb breadcrumb = (Breadcrumb) iterator.next();
                json.put(breadcrumb.toJson());
            }
        }

        return json;
    }
	
	private boolean canReadLogs() {
        // From Jelly Bean on, an app can read its own log lines without READ_LOGS; on older
        // releases that permission must be granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return true;
        } else {
            return context.checkCallingOrSelfPermission("android.permission.READ_LOGS") ==
                    PackageManager.PERMISSION_GRANTED;
        }
    }
	
	private String readLogcat() {
        StringBuilder builder = new StringBuilder();
        int pid = android.os.Process.myPid();
        String processPattern = null;
        if(pid > 0) {
            processPattern = Integer.toString(pid) + "):";
        }
        
        // Before Jelly Bean logcat shows all processes, so filter by our pid
        int max = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? 0 : (pid > 0 ? 1 : 0);
        int maxLines = preferences.getInt("CONFIG_DEBUG_LOG_SIZE", 400);
        LogLines log = new LogLines();
        log.setCapacity(maxLines);
        
        try {
            Process process = Runtime.getRuntime().exec(
                    buildLogcatCommand(maxLines*10)); // Read only max-log-lines*10 lines
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 8192);
            String line;
            while((line=reader.readLine()) != null) {
                if(max!=0) {
                    if (line.contains(processPattern)) {
                        log.add(line);
                    }
                } else {
                    log.add(line);
                }
            }
            reader.close();
            process.destroy();
        } catch (IOException e) {
            Log.e("MOBIHELP", "Mobihelp could not retrieve data from LogCat", e);
        }

        for(String line : log) {
            builder.append(line).append("\n");
        }
        return builder.toString();
    }
	
	/**
	 * A JSONException stops the remaining puts, but the partial JSON is still written; the
	 * returned file may be null if writing failed.
	 */
	public File buildReport(JSONObject appInfo) {
        JSONObject debugJson = new JSONObject();
       
        try {
        	debugJson.put("app_info", appInfo);
        	debugJson.put("custom_data",getCustomData());
            debugJson.put("breadcrumbs",getBreadcrumbs());
            
            if (canReadLogs()) {
            	debugJson.put("debug_logs",readLogcat());
            } else {
                debugJson.put("debug_logs","No Permission to Read Logs");
            }
        } catch(JSONException e) {
            Log.e("MOBIHELP", "Exception occured", e);
        }
        
        report = writeToFile("DebugData", debugJson.toString());
        return report;
    }
	
	public void deleteReport() {
		// Only the most recent report is deleted, and the field keeps its value, so a second call
		// finds nothing left to delete.
		File file = report;
		if(file != null && file.exists()){
			file.delete();
		}
	}
	
	 public void putCustomData(String key, String value) {
		 if (customData == null) {
			 JSONObject dataObject = preferences.getCustomData();
			 // The map is created with a bound of 20 and seeded from the stored custom data before
			 // the new pair is added.
			 customData = new BoundedMap(20);
	         DeviceUtils.putJsonStrings(customData, dataObject);
		 }
		 customData.put(key, value);
		 JSONObject newDataSet = new JSONObject(customData);
		 // The whole map is stored again on every call, so ConfigStore always holds the latest
		 // set.
		 preferences.setCustomData(newDataSet);
	  }
	 
	 public JSONArray getBreadcrumbs() {
		 return getBreadcrumbsJson();
	    }

	public JSONObject getCustomData() {
		return preferences.getCustomData();
	}
}
