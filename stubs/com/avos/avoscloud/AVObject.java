// Stand-in for the LeanCloud Android SDK (com.avos.avoscloud) and, in process, its server.
package com.avos.avoscloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class AVObject {
    private static final Map<String, Class<? extends AVObject>> subclasses = new HashMap<>();

    private final String className;
    private String objectId;
    private Date createdAt;
    private Date updatedAt;
    final Map<String, Object> data = new HashMap<>();
    private final Set<String> dirty = new HashSet<>();
    /** Changes that the server makes to a field's stored value, so that saves from several clients all count. */
    private final Map<String, Function<Object, Object>> operations = new HashMap<>();

    public AVObject() {
        className = classNameOf(getClass());
    }

    public AVObject(String className) {
        this.className = className;
    }

    public static void registerSubclass(Class<? extends AVObject> clazz) {
        // Keyed by the Java simple name, whereas LeanCloud takes a subclass's class name from its
        // AVClassName annotation.
        subclasses.put(clazz.getSimpleName(), clazz);
    }

    static String classNameOf(Class<?> clazz) {
        return AVUser.class.isAssignableFrom(clazz) ? "_User" : clazz == AVObject.class ? null : clazz.getSimpleName();
    }

    public String getClassName() {
        return className;
    }

    public static AVObject createWithoutData(String className, String objectId) {
        Class<? extends AVObject> clazz = "_User".equals(className) ? AVUser.class : subclasses.get(className);
        AVObject o;
        try {
            o = clazz == null ? new AVObject(className) : clazz.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        o.objectId = objectId;
        return o;
    }

    public static <T extends AVObject> T createWithoutData(Class<T> clazz, String objectId) throws AVException {
        try {
            T o = clazz.newInstance();
            o.setObjectId(objectId);
            return o;
        } catch (ReflectiveOperationException e) {
            throw new AVException(AVException.INVALID_CLASS_NAME, e.getMessage());
        }
    }

    public static <T extends AVObject> AVQuery<T> getQuery(Class<T> clazz) {
        return new AVQuery<>(classNameOf(clazz));
    }

    /**
     * Saves on the calling thread, one object after another, unlike LeanCloud's background save;
     * only the callback is posted to the main looper.
     */
    public static void saveAllInBackground(Collection<? extends AVObject> objects, SaveCallback callback) {
        AVException error = null;
        try {
            for (AVObject o : objects) {
                o.save();
            }
        } catch (AVException e) {
            error = e;
        }
        callback.internalDone(error);
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void put(String key, Object value) {
        data.put(key, value instanceof Enum ? ((Enum<?>) value).name() : value);
        dirty.add(key);
        operations.remove(key);
    }

    public void increment(String key) {
        increment(key, 1);
    }

    public void increment(String key, Number amount) {
        operate(key, stored -> (stored instanceof Number ? ((Number) stored).longValue() : 0) + amount.longValue());
    }

    public void addUnique(String key, Object value) {
        Object encoded = Store.encode(value);
        operate(key, stored -> {
            JSONArray list = listOf(stored);
            if (!list.contains(encoded)) {
                list.add(encoded);
            }
            return list;
        });
    }

    public void removeAll(String key, Collection<?> values) {
        operate(key, stored -> {
            JSONArray list = listOf(stored);
            list.removeAll((JSONArray) Store.encode(values));
            return list;
        });
    }

    private static JSONArray listOf(Object stored) {
        return stored instanceof List ? new JSONArray(new ArrayList<>((List<?>) stored)) : new JSONArray();
    }

    /**
     * Applies the change here and, unless the field's whole value is to be sent, keeps the change to be sent, in
     * stored (encoded) form, at the next save.
     */
    private void operate(String key, Function<Object, Object> change) {
        data.put(key, Store.decode(change.apply(Store.encode(data.get(key)))));
        if (!dirty.contains(key)) {
            operations.merge(key, change, Function::andThen);
        }
    }

    public Object get(String key) {
        return data.get(key);
    }

    /** The value under key when it is of the given type, else null. */
    private <V> V typed(String key, Class<V> type) {
        Object v = data.get(key);
        return type.isInstance(v) ? type.cast(v) : null;
    }

    public String getString(String key) {
        return typed(key, String.class);
    }

    public Number getNumber(String key) {
        return typed(key, Number.class);
    }

    public int getInt(String key) {
        Number n = getNumber(key);
        return n == null ? 0 : n.intValue();
    }

    public double getDouble(String key) {
        Number n = getNumber(key);
        return n == null ? 0 : n.doubleValue();
    }

    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(data.get(key));
    }

    public Date getDate(String key) {
        return typed(key, Date.class);
    }

    public AVGeoPoint getAVGeoPoint(String key) {
        return typed(key, AVGeoPoint.class);
    }

    public AVFile getAVFile(String key) {
        return typed(key, AVFile.class);
    }

    @SuppressWarnings("unchecked")
    public <T extends AVObject> T getAVObject(String key) {
        return (T) typed(key, AVObject.class);
    }

    @SuppressWarnings("unchecked")
    public <T extends AVUser> T getAVUser(String key) {
        return (T) typed(key, AVUser.class);
    }

    @SuppressWarnings("rawtypes")
    public List getList(String key) {
        return typed(key, List.class);
    }

    public void setACL(AVACL acl) {
        put("ACL", acl);
    }

    /** Sends the changed fields (all of them for a new object), then takes the stored row back. */
    public void save() throws AVException {
        Map<String, Object> fields = new LinkedHashMap<>();
        boolean isNew = objectId == null || Store.get(className, objectId) == null;
        for (String key : isNew ? data.keySet() : dirty) {
            Object v = data.get(key);
            for (Object e : v instanceof Collection ? (Collection<?>) v : java.util.Collections.singleton(v)) {
                if (e instanceof AVFile) {
                    ((AVFile) e).saveIfNew();
                } else if (e instanceof AVObject && ((AVObject) e).objectId == null) {
                    ((AVObject) e).save();
                }
            }
            fields.put(key, v);
        }
        if (!isNew) {
            fields.putAll(operations);
        }
        load(Store.write(className, objectId, fields));
    }

    /**
     * Unlike LeanCloud, which saves on a background thread, this stub saves on the calling thread,
     * and only the callback is posted to the main looper.
     */
    public void saveInBackground(SaveCallback callback) {
        try {
            save();
            callback.internalDone(null);
        } catch (AVException e) {
            callback.internalDone(e);
        }
    }

    public void fetch() throws AVException {
        if (objectId == null) {
            throw new AVException(AVException.MISSING_OBJECT_ID, "objectId is null");
        }
        JSONObject row = Store.get(className, objectId);
        if (row == null) {
            throw new AVException(AVException.OBJECT_NOT_FOUND, "Object is not found.");
        }
        data.clear();
        load(row);
    }

    /**
     * Package-private here, while the library's delete() is public.
     */
    void delete() throws AVException {
        Store.delete(className, objectId);
    }

    /** Copies a stored row into this object; pointers come back as objects holding their objectId. */
    void load(JSONObject row) {
        dirty.clear();
        operations.clear();
        objectId = row.getString("objectId");
        createdAt = new Date(row.getLongValue("createdAt"));
        updatedAt = new Date(row.getLongValue("updatedAt"));
        for (String key : row.keySet()) {
            if (!key.equals("objectId") && !key.equals("createdAt") && !key.equals("updatedAt")
                    && !key.equals("ACL") && !key.equals("password")) {
                data.put(key, Store.decode(row.get(key)));
            }
        }
    }

    static AVObject fromRow(String className, JSONObject row) {
        AVObject o = createWithoutData(className, null);
        o.load(row);
        return o;
    }
}
