/*
 * Records named timing events to a text trace file on external storage. traceEventStart stores a
 * start time per name in a shared static map. traceEventEnd removes that entry, computes the
 * elapsed milliseconds and appends a timestamped line through writeTrace. The map methods are
 * synchronized on the class, so concurrent starts and ends do not interleave on the map.
 */
package com.norvifen.truckerdriver.utils;

import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UTUtils {

    /**
     * Computed once when the class loads. writeTrace always uses this path, whatever path was
     * passed to init.
     */
    private static final String DEFAULT_PATH = Environment.getExternalStorageDirectory().getPath() + "/trucker/trace.txt";

    private static Map<String, Long> mTraceEventMap = new HashMap<String, Long>();

    public static void init(Application application, String path) {
        initTraceFile(path);
    }

    public static void initTraceFile(String path) {
        if (StringUtils.isBlank(path)) {
            path = DEFAULT_PATH;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            // A directory sitting at the path is deleted so a file can be created there;
            // File.delete removes only an empty directory.
            file.delete();
        }
        if (!file.exists()) {
            new File(file.getParent()).mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void writeTrace(String writeStr) {
        File file = new File(DEFAULT_PATH);
        if (!file.exists()) {
            initTraceFile(null);
        }

        FileWriter fw = null;
        try {
            fw = new FileWriter(file, true);
            StringBuilder sb = new StringBuilder();
            // Each line reads "<yyyy.MM.dd hh:mm:ss>: <text>" and ends with CRLF; hh is the
            // 12-hour hour field.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd hh:mm:ss");
            sb.append(sdf.format(new Date())).append(": ").append(writeStr).append("\r\n");
            fw.write(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public synchronized static void traceEventStart(String eventName) {
        if (!StringUtils.isBlank(eventName)) {
            mTraceEventMap.put(eventName, System.currentTimeMillis());
        }
    }

    public synchronized static boolean isTraceEvent(String eventName) {
        boolean exist = false;
        if (!StringUtils.isBlank(eventName)) {
            exist = mTraceEventMap.containsKey(eventName);
        }
        return exist;
    }

    /**
     * 返回执行事件的毫秒数
     */
    public synchronized static long traceEventEnd(String eventName, String... params) {
        long duration = 0;
        if (!StringUtils.isBlank(eventName)) {
            // remove pairs each start with exactly one end. A second end, or an end with no start,
            // writes nothing and returns 0.
            Long startMillis = mTraceEventMap.remove(eventName);
            if (startMillis != null) {
                duration = System.currentTimeMillis() - startMillis;

                StringBuilder sb = new StringBuilder();
                // For example, traceEventEnd("login", "ok") called 350 ms after the start writes
                // "login, 350, ok".
                sb.append(eventName).append(", ").append(duration);
                if (params != null && params.length > 0) {
                    for (String p : params) {
                        sb.append(", ").append(p);
                    }
                }
                writeTrace(sb.toString());
            }
        }

        return duration;
    }
}
