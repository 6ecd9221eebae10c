// Stand-in for the Parse Android SDK's ParseQuery: a replacement written for this project, not Parse's code; it reads the in-process store of ParseObject.
package com.parse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Unlike Parse, find returns every matching row, with no default limit of 100.
 */
public class ParseQuery<T extends ParseObject> {
    private final String mClassName;
    private final Map<String, Object> mEqualTo = new LinkedHashMap<String, Object>();

    private ParseQuery(String className) {
        mClassName = className;
    }

    public static <T extends ParseObject> ParseQuery<T> getQuery(Class<T> subclass) {
        return new ParseQuery<T>(ParseObject.classNameOf(subclass));
    }

    public ParseQuery<T> whereEqualTo(String key, Object value) {
        mEqualTo.put(key, value);
        return this;
    }

    public int count() throws ParseException {
        return matchingRows().size();
    }

    // Each result is a new object of the subclass registered for the class name.
    @SuppressWarnings("unchecked")
    public List<T> find() throws ParseException {
        Class<? extends ParseObject> subclass = ParseObject.subclassFor(mClassName);
        // Parse would return plain ParseObjects for an unregistered class name, but this stub
        // fails instead.
        if (subclass == null) {
            throw new ParseException("no ParseObject subclass registered for " + mClassName);
        }
        List<T> results = new ArrayList<T>();
        for (Map.Entry<String, Map<String, Object>> row : matchingRows().entrySet()) {
            T object;
            try {
                object = (T) subclass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new ParseException("cannot create " + subclass.getName() + ": " + e);
            }
            object.restore(row.getKey(), row.getValue());
            results.add(object);
        }
        return results;
    }

    private Map<String, Map<String, Object>> matchingRows() {
        Map<String, Map<String, Object>> matches = new LinkedHashMap<String, Map<String, Object>>();
        synchronized (ParseObject.sStore) {
            Map<String, Map<String, Object>> table = ParseObject.sStore.get(mClassName);
            if (table == null) {
                return matches;
            }
            for (Map.Entry<String, Map<String, Object>> row : table.entrySet()) {
                boolean match = true;
                for (Map.Entry<String, Object> condition : mEqualTo.entrySet()) {
                    // Parse also matches an array field that contains the value, but here the
                    // whole stored list must equal it.
                    if (!Objects.equals(row.getValue().get(condition.getKey()), condition.getValue())) {
                        match = false;
                    }
                }
                if (match) {
                    matches.put(row.getKey(), new LinkedHashMap<String, Object>(row.getValue()));
                }
            }
        }
        return matches;
    }
}
