// Stand-in for the LeanCloud Android SDK (com.avos.avoscloud) and, in process, its server.
// The server's store: rows by class name, kept as one fastjson file per class in the app's files dir.
package com.avos.avoscloud;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

class Store {
    private static File dir;
    private static long lastTime;
    private static final Map<String, Map<String, JSONObject>> tables = new HashMap<>();

    /** Values the server sets on a new row when the client has not written them. */
    private static final Map<String, Object[]> DEFAULTS = new HashMap<>();

    static {
        DEFAULTS.put("TKTask", new Object[]{"status", "NEW", "acceptCount", 0, "payed", false});
        DEFAULTS.put("TKAddRequest", new Object[]{"isRead", false});
        DEFAULTS.put("TKArticle", new Object[]{"read", false});
        DEFAULTS.put("TKArticleComment", new Object[]{"read", false});
        DEFAULTS.put("_User", new Object[]{"wallet", 0, "star", 0, "isVerified", false});
    }

    static synchronized void open(File directory) {
        dir = directory;
        dir.mkdirs();
        tables.clear();
    }

    static File dir() throws AVException {
        if (dir == null) {
            throw new AVException(AVException.NOT_INITIALIZED, "AVOSCloud is not initialized");
        }
        return dir;
    }

    private static Map<String, JSONObject> table(String className) throws AVException {
        Map<String, JSONObject> table = tables.get(className);
        if (table == null) {
            table = new LinkedHashMap<>();
            File f = new File(dir(), className + ".json");
            if (f.exists()) {
                try {
                    JSONObject all = JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8),
                            Feature.OrderedField);
                    for (String id : all.keySet()) {
                        table.put(id, all.getJSONObject(id));
                    }
                } catch (IOException e) {
                    throw new AVException(AVException.CONNECTION_FAILED, e.getMessage());
                }
            }
            tables.put(className, table);
        }
        return table;
    }

    private static void persist(String className) throws AVException {
        writeFile(className + ".json", JSON.toJSONString(table(className), SerializerFeature.DisableCircularReferenceDetect)
                .getBytes(StandardCharsets.UTF_8));
    }

    static File writeFile(String name, byte[] bytes) throws AVException {
        File f = new File(dir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        } catch (IOException e) {
            throw new AVException(AVException.CONNECTION_FAILED, e.getMessage());
        }
        return f;
    }

    static String readFile(String name) throws AVException {
        File f = new File(dir(), name);
        try {
            return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            throw new AVException(AVException.CONNECTION_FAILED, e.getMessage());
        }
    }

    static synchronized JSONObject get(String className, String objectId) throws AVException {
        return objectId == null ? null : table(className).get(objectId);
    }

    static synchronized List<JSONObject> all(String className) throws AVException {
        return new ArrayList<>(table(className).values());
    }

    /**
     * Writes the given fields onto the row (creating it when absent), applying a field given as a change to its
     * stored value, and returns the stored row.
     */
    @SuppressWarnings("unchecked")
    static synchronized JSONObject write(String className, String objectId, Map<String, Object> fields) throws AVException {
        JSONObject row = get(className, objectId);
        // Times strictly increase, so rows made within one millisecond still sort by their order.
        long now = lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        if (row == null) {
            row = new JSONObject(true);
            row.put("objectId", objectId != null ? objectId : UUID.randomUUID().toString().replace("-", "").substring(0, 24));
            // createdAt and updatedAt are kept as epoch milliseconds, where LeanCloud's REST API
            // gives them as ISO 8601 strings.
            row.put("createdAt", now);
            Object[] defaults = DEFAULTS.get(className);
            for (int i = 0; defaults != null && i < defaults.length; i += 2) {
                row.put((String) defaults[i], defaults[i + 1]);
            }
            table(className).put(row.getString("objectId"), row);
        }
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            Object v = field.getValue();
            row.put(field.getKey(), v instanceof Function ? ((Function<Object, Object>) v).apply(row.get(field.getKey())) : encode(v));
        }
        row.put("updatedAt", now);
        persist(className);
        return row;
    }

    static synchronized void delete(String className, String objectId) throws AVException {
        table(className).remove(objectId);
        persist(className);
    }

    static String saveFile(String name, byte[] data) throws AVException {
        new File(dir(), "files").mkdirs();
        File f = writeFile("files/" + UUID.randomUUID() + "_" + new File(String.valueOf(name)).getName(), data);
        // The file stays in the app's files dir and its URL is a local file URI, where the SDK
        // uploads to LeanCloud's file storage and answers a web URL.
        return Uri.fromFile(f).toString();
    }

    static Object encode(Object v) {
        JSONObject o = new JSONObject();
        if (v instanceof Enum) {
            return ((Enum<?>) v).name();
        } else if (v instanceof AVObject) {
            o.put("__type", "Pointer");
            o.put("className", ((AVObject) v).getClassName());
            o.put("objectId", ((AVObject) v).getObjectId());
        } else if (v instanceof AVGeoPoint) {
            o.put("__type", "GeoPoint");
            o.put("latitude", ((AVGeoPoint) v).getLatitude());
            o.put("longitude", ((AVGeoPoint) v).getLongitude());
        } else if (v instanceof AVFile) {
            o.put("__type", "File");
            o.put("name", ((AVFile) v).getName());
            o.put("url", ((AVFile) v).getUrl());
        } else if (v instanceof Date) {
            o.put("__type", "Date");
            // Holds epoch milliseconds under iso, where LeanCloud's REST format puts an ISO 8601
            // date string.
            o.put("iso", ((Date) v).getTime());
        } else if (v instanceof AVACL) {
            return encode(((AVACL) v).access);
        } else if (v instanceof Collection) {
            JSONArray a = new JSONArray();
            for (Object e : (Collection<?>) v) {
                a.add(encode(e));
            }
            return a;
        } else if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                o.put(String.valueOf(e.getKey()), encode(e.getValue()));
            }
        } else {
            return v;
        }
        return o;
    }

    static Object decode(Object v) {
        if (v instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (Object e : (JSONArray) v) {
                list.add(decode(e));
            }
            return list;
        }
        if (!(v instanceof JSONObject)) {
            return v;
        }
        JSONObject o = (JSONObject) v;
        switch (String.valueOf(o.getString("__type"))) {
            case "Pointer":
                return AVObject.createWithoutData(o.getString("className"), o.getString("objectId"));
            case "GeoPoint":
                return new AVGeoPoint(o.getDoubleValue("latitude"), o.getDoubleValue("longitude"));
            case "File":
                return new AVFile(o.getString("name"), o.getString("url"));
            case "Date":
                return new Date(o.getLongValue("iso"));
            default:
                Map<String, Object> map = new HashMap<>();
                for (String k : o.keySet()) {
                    map.put(k, decode(o.get(k)));
                }
                return map;
        }
    }
}
