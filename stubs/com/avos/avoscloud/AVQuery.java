// Stand-in for the LeanCloud Android SDK (com.avos.avoscloud) and, in process, its server.
// The query evaluator runs over the in-process store.
package com.avos.avoscloud;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class AVQuery<T extends AVObject> {
    private final String className;
    private final List<Predicate<JSONObject>> conditions = new ArrayList<>();
    private final List<String> includes = new ArrayList<>();
    private Comparator<JSONObject> order;
    private String nearKey;
    private AVGeoPoint nearPoint;
    private String selectKey;
    private int limit = 100;
    private int skip;

    AVQuery(String className) {
        this.className = className;
    }

    public static <T extends AVObject> AVQuery<T> getQuery(String className) {
        return new AVQuery<>(className);
    }

    /** Rows matching any of the queries, which are of one class. */
    public static <T extends AVObject> AVQuery<T> or(List<AVQuery<T>> queries) {
        AVQuery<T> query = new AVQuery<>(queries.get(0).className);
        query.conditions.add(row -> queries.stream().anyMatch(q -> q.matches(row)));
        return query;
    }

    AVQuery<T> selectKey(String key) {
        selectKey = key;
        return include(key);
    }

    /** Equal, or for an array field, contains; pointers compare by objectId, enums by name. */
    private static boolean equal(Object stored, Object wanted) {
        if (stored instanceof List) {
            return ((List<?>) stored).stream().anyMatch(e -> equal(e, wanted));
        }
        if (stored instanceof Number && wanted instanceof Number) {
            return ((Number) stored).doubleValue() == ((Number) wanted).doubleValue();
        }
        if (stored instanceof Map && wanted instanceof Map) {
            Map<?, ?> a = (Map<?, ?>) stored, b = (Map<?, ?>) wanted;
            return "Pointer".equals(a.get("__type")) ? String.valueOf(a.get("objectId")).equals(b.get("objectId")) : a.equals(b);
        }
        return stored != null && stored.equals(wanted);
    }

    /** The value to order and compare by: numbers, dates (as time) and strings. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Comparable sortValue(Object v) {
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof Map && "Date".equals(((Map<?, ?>) v).get("__type"))) {
            return ((Number) ((Map<?, ?>) v).get("iso")).doubleValue();
        }
        return v instanceof Comparable ? (Comparable) v : null;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        Object wanted = Store.encode(value);
        conditions.add(row -> equal(row.get(key), wanted));
        return this;
    }

    public AVQuery<T> whereContains(String key, String substring) {
        conditions.add(row -> row.get(key) instanceof String && ((String) row.get(key)).contains(substring));
        return this;
    }

    public AVQuery<T> whereExists(String key) {
        conditions.add(row -> row.get(key) != null);
        return this;
    }

    public AVQuery<T> whereDoesNotExist(String key) {
        conditions.add(row -> row.get(key) == null);
        return this;
    }

    @SuppressWarnings("unchecked")
    public AVQuery<T> whereGreaterThan(String key, Object value) {
        Comparable<Object> wanted = sortValue(Store.encode(value));
        conditions.add(row -> {
            Comparable<Object> stored = sortValue(row.get(key));
            return stored != null && wanted != null && stored.getClass() == wanted.getClass() && stored.compareTo(wanted) > 0;
        });
        return this;
    }

    /** Rows with a point at key, nearest first. */
    public AVQuery<T> whereNear(String key, AVGeoPoint point) {
        nearKey = key;
        nearPoint = point;
        conditions.add(row -> geo(row) != null);
        return this;
    }

    private AVGeoPoint geo(JSONObject row) {
        Object v = Store.decode(row.get(nearKey));
        return v instanceof AVGeoPoint ? (AVGeoPoint) v : null;
    }

    /** The pointer at key points at a row the inner query finds. */
    public AVQuery<T> whereMatchesQuery(String key, AVQuery<?> inner) {
        conditions.add(row -> {
            Object v = row.get(key);
            if (!(v instanceof Map)) {
                return false;
            }
            try {
                for (JSONObject match : inner.rows()) {
                    if (match.getString("objectId").equals(((Map<?, ?>) v).get("objectId"))) {
                        return true;
                    }
                }
            } catch (AVException e) {
                return false;
            }
            return false;
        });
        return this;
    }

    public AVQuery<T> include(String path) {
        includes.add(path);
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public AVQuery<T> addDescendingOrder(String key) {
        Comparator<JSONObject> next = Comparator.comparing((JSONObject row) -> sortValue(row.get(key)),
                Comparator.nullsLast(Comparator.<Comparable>reverseOrder()));
        order = order == null ? next : order.thenComparing(next);
        return this;
    }

    public AVQuery<T> setLimit(int limit) {
        // No upper bound is applied here, while the LeanCloud server caps a query's limit at 1000.
        this.limit = limit;
        return this;
    }

    public AVQuery<T> limit(int limit) {
        return setLimit(limit);
    }

    public AVQuery<T> setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    public AVQuery<T> skip(int skip) {
        return setSkip(skip);
    }

    private boolean matches(JSONObject row) {
        return conditions.stream().allMatch(c -> c.test(row));
    }

    private List<JSONObject> rows() throws AVException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : Store.all(className)) {
            if (matches(row)) {
                rows.add(row);
            }
        }
        if (order != null) {
            rows.sort(order);
        } else if (nearKey != null) {
            rows.sort(Comparator.comparingDouble(row -> geo(row).distanceTo(nearPoint)));
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    private T result(JSONObject row) throws AVException {
        AVObject o = AVObject.fromRow(className, row);
        for (String path : includes) {
            include(o, path.split("\\."), 0);
        }
        return (T) (selectKey == null ? o : o.getAVObject(selectKey));
    }

    @SuppressWarnings("unchecked")
    /** Replaces the pointer (or pointers in an array) at path[i] by the stored object, then goes on down the path. */
    private static void include(AVObject o, String[] path, int i) throws AVException {
        Object v = o.data.get(path[i]);
        List<Object> items = v instanceof List ? (List<Object>) v : null;
        for (int j = 0; j < (items != null ? items.size() : 1); j++) {
            Object item = items != null ? items.get(j) : v;
            if (item instanceof AVObject) {
                AVObject target = (AVObject) item;
                JSONObject row = Store.get(target.getClassName(), target.getObjectId());
                if (row != null) {
                    target.load(row);
                }
                if (i + 1 < path.length) {
                    include(target, path, i + 1);
                }
            }
        }
    }

    public List<T> find() throws AVException {
        List<JSONObject> rows = rows();
        List<T> results = new ArrayList<>();
        for (int i = Math.max(skip, 0); i < rows.size() && results.size() < limit; i++) {
            T result = result(rows.get(i));
            if (result != null) {
                results.add(result);
            }
        }
        return results;
    }

    /**
     * Unlike LeanCloud, which queries on a background thread, this stub runs the query on the
     * calling thread and posts only the callback to the main looper; getInBackground and
     * countInBackground below behave the same way.
     */
    public void findInBackground(FindCallback<T> callback) {
        try {
            callback.internalDone(find(), null);
        } catch (AVException e) {
            callback.internalDone(null, e);
        }
    }

    public void getInBackground(String objectId, GetCallback<T> callback) {
        try {
            JSONObject row = Store.get(className, objectId);
            if (row == null) {
                throw new AVException(AVException.OBJECT_NOT_FOUND, "Object is not found.");
            }
            callback.internalDone(result(row), null);
        } catch (AVException e) {
            callback.internalDone(null, e);
        }
    }

    public void countInBackground(CountCallback callback) {
        try {
            callback.internalDone(rows().size(), null);
        } catch (AVException e) {
            callback.internalDone(null, e);
        }
    }
}
