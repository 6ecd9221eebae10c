// Stand-in for the Parse Android SDK's ParseObject: a replacement written for this project, not Parse's code; saves go to a static in-memory store per class name.
package com.parse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ParseObject {
    // The in-process backend: class name -> objectId -> saved fields.
    static final Map<String, Map<String, Map<String, Object>>> sStore = new HashMap<String, Map<String, Map<String, Object>>>();
    private static final Map<String, Class<? extends ParseObject>> sSubclasses = new HashMap<String, Class<? extends ParseObject>>();

    private final String mClassName;
    private String mObjectId = null;
    private final Map<String, Object> mFields = new LinkedHashMap<String, Object>();
    private final Set<String> mDirtyKeys = new HashSet<String>();

    protected ParseObject() {
        mClassName = classNameOf(getClass());
    }

    public static void registerSubclass(Class<? extends ParseObject> subclass) {
        synchronized (sStore) {
            sSubclasses.put(classNameOf(subclass), subclass);
        }
    }

    static String classNameOf(Class<?> subclass) {
        return subclass.getAnnotation(ParseClassName.class).value();
    }

    static Class<? extends ParseObject> subclassFor(String className) {
        synchronized (sStore) {
            return sSubclasses.get(className);
        }
    }

    public String getObjectId() {
        return mObjectId;
    }

    public boolean containsKey(String key) {
        return mFields.containsKey(key);
    }

    public Object get(String key) {
        return mFields.get(key);
    }

    public String getString(String key) {
        Object value = mFields.get(key);
        return value instanceof String ? (String) value : null;
    }

    public boolean getBoolean(String key) {
        Object value = mFields.get(key);
        return value instanceof Boolean && (Boolean) value;
    }

    public int getInt(String key) {
        Object value = mFields.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String key) {
        Object value = mFields.get(key);
        return value instanceof List ? (List<T>) value : null;
    }

    public void put(String key, Object value) {
        mFields.put(key, value);
        mDirtyKeys.add(key);
    }

    // The field only turns dirty when the value was not in the list yet.
    public void addUnique(String key, Object value) {
        List<Object> list = getList(key);
        if (list == null) {
            list = new ArrayList<Object>();
            mFields.put(key, list);
        }
        if (!list.contains(value)) {
            list.add(value);
            mDirtyKeys.add(key);
        }
    }

    public boolean isDirty() {
        return !mDirtyKeys.isEmpty();
    }

    /**
     * This never throws here; Parse's save can fail with a ParseException on network or server
     * errors.
     */
    public void save() throws ParseException {
        store();
    }

    // Stored at once: the in-process backend is always reachable, so nothing needs queueing.
    public void saveEventually() {
        store();
    }

    // The first save assigns the objectId; every save writes the changed fields into the store.
    private void store() {
        synchronized (sStore) {
            if (mObjectId == null) {
                mObjectId = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
            }
            Map<String, Map<String, Object>> table = sStore.get(mClassName);
            if (table == null) {
                table = new LinkedHashMap<String, Map<String, Object>>();
                sStore.put(mClassName, table);
            }
            Map<String, Object> row = table.get(mObjectId);
            if (row == null) {
                row = new LinkedHashMap<String, Object>();
                table.put(mObjectId, row);
            }
            for (String key : mDirtyKeys) {
                row.put(key, copyValue(mFields.get(key)));
            }
            mDirtyKeys.clear();
        }
    }

    // Fills a fresh object from a stored row (used by ParseQuery.find); it starts clean.
    void restore(String objectId, Map<String, Object> row) {
        mObjectId = objectId;
        for (Map.Entry<String, Object> entry : row.entrySet()) {
            mFields.put(entry.getKey(), copyValue(entry.getValue()));
        }
    }

    // Lists are copied so that an object and the store never share one.
    private static Object copyValue(Object value) {
        return value instanceof List ? new ArrayList<Object>((List<?>) value) : value;
    }
}
