// Part of the Firebase Realtime Database stand-in (see FirebaseDatabase): paths, key order, and the conversion of
// Java values to the tree (POJOs through their public getters and fields) and back (through setters and fields).
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class Values {

    /** Integer-like keys first, in numeric order, then the other keys in string order. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Long x = integerKey(a);
            Long y = integerKey(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            if (x != null || y != null) {
                return x != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    private Values() {
    }

    static String[] segments(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys.toArray(new String[0]);
    }

    static String join(String parent, String child) {
        StringBuilder path = new StringBuilder(parent);
        for (String key : segments(child)) {
            path.append(path.length() == 0 ? "" : "/").append(key);
        }
        return path.toString();
    }

    /** True when a change at one path can change what is at the other. */
    static boolean related(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    private static Long integerKey(String key) {
        if (key.matches("-?[1-9][0-9]{0,17}|0")) {
            return Long.valueOf(key);
        }
        return null;
    }

    /** The order of values in orderByChild: null, false, true, numbers, strings, then objects. */
    static int compareValues(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0) {
            return rank;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 2 : 1;
        }
        if (value instanceof Number) {
            return 3;
        }
        return value instanceof String ? 4 : 5;
    }

    // ---- Java value -> tree ----

    static Object toTree(Object value, long now) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            return number == Math.rint(number) && Math.abs(number) < 1e15 ? (Object) (long) number : (Object) number;
        }
        if (value instanceof Character || value instanceof Enum) {
            return value instanceof Enum ? ((Enum<?>) value).name() : value.toString();
        }
        if (value instanceof Map && value.equals(ServerValue.TIMESTAMP)) {
            // The local clock fills in the timestamp at once, where the real database has the
            // server write its own time.
            return now;
        }
        TreeMap<String, Object> children = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Map keys are stored as given; the real client rejects a key containing '.', '#',
                // '$', '[' or ']' with a DatabaseException.
                putChild(children, String.valueOf(entry.getKey()), toTree(entry.getValue(), now));
            }
        } else if (value instanceof Collection) {
            int index = 0;
            for (Object element : (Collection<?>) value) {
                putChild(children, String.valueOf(index++), toTree(element, now));
            }
        } else if (value.getClass().isArray()) {
            throw new DatabaseException("Serializing Arrays is not supported, please use Lists instead");
        } else {
            try {
                for (Method getter : value.getClass().getMethods()) {
                    String name = getterProperty(getter);
                    if (name != null && !getter.isAnnotationPresent(Exclude.class)) {
                        putChild(children, name, toTree(getter.invoke(value), now));
                    }
                }
                for (Field field : value.getClass().getFields()) {
                    if (stored(field)) {
                        putChild(children, field.getName(), toTree(field.get(value), now));
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Could not serialize " + value.getClass().getName(), e);
            }
        }
        return children.isEmpty() ? null : Collections.unmodifiableSortedMap(children);
    }

    private static void putChild(Map<String, Object> children, String key, Object node) {
        if (node != null) {
            children.put(key, node);
        }
    }

    /** "getTimeStamp" and "isRead" give "timeStamp" and "read"; other methods give null. */
    private static String getterProperty(Method method) {
        String name = method.getName();
        if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
                || method.getDeclaringClass() == Object.class || method.getReturnType() == void.class) {
            return null;
        }
        if (name.startsWith("get") && name.length() > 3) {
            return decapitalize(name.substring(3));
        }
        if (name.startsWith("is") && name.length() > 2 && method.getReturnType() == boolean.class) {
            return decapitalize(name.substring(2));
        }
        return null;
    }

    private static String decapitalize(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    private static boolean stored(Field field) {
        int modifiers = field.getModifiers();
        return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isAnnotationPresent(Exclude.class);
    }

    // ---- tree -> plain value ----

    static Object toPlain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> map = (Map<?, ?>) node;
        long max = -1;
        for (Object key : map.keySet()) {
            Long index = integerKey((String) key);
            if (index == null || index < 0) {
                max = Long.MAX_VALUE;
                break;
            }
            max = Math.max(max, index);
        }
        if (max < 2L * map.size()) {
            List<Object> list = new ArrayList<>(Collections.nCopies((int) max + 1, null));
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                list.set(Integer.parseInt((String) entry.getKey()), toPlain(entry.getValue()));
            }
            return list;
        }
        Map<String, Object> plain = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            plain.put((String) entry.getKey(), toPlain(entry.getValue()));
        }
        return plain;
    }

    // ---- tree -> given type ----

    static Object toType(Object node, Type type) {
        Class<?> raw = type instanceof ParameterizedType
                ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
        if (node == null) {
            return null;
        }
        if (raw == Object.class) {
            return toPlain(node);
        }
        if (node instanceof Map) {
            if (Map.class.isAssignableFrom(raw)) {
                Map<String, Object> map = new LinkedHashMap<>();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                    map.put((String) entry.getKey(), toType(entry.getValue(), typeArgument(type, 1)));
                }
                return map;
            }
            if (Collection.class.isAssignableFrom(raw)) {
                List<Object> list = new ArrayList<>();
                for (Object element : ((Map<?, ?>) node).values()) {
                    list.add(toType(element, typeArgument(type, 0)));
                }
                return list;
            }
            if (raw.isPrimitive() || raw.isEnum() || raw == String.class || raw == Boolean.class
                    || Number.class.isAssignableFrom(raw)) {
                throw new DatabaseException("Failed to convert a map to " + raw.getName());
            }
            return toObject((Map<?, ?>) node, raw);
        }
        try {
            if (raw == String.class) {
                // Any leaf is turned into a String here, and strings are parsed below into
                // booleans, enums and numbers; the real mapper throws a DatabaseException when the
                // stored type does not match, for example when a Long is read as a String.
                return node.toString();
            }
            if (raw == Boolean.class || raw == boolean.class) {
                return node instanceof Boolean ? node : Boolean.valueOf(node.toString());
            }
            if (raw.isEnum()) {
                return enumValue(raw, node.toString());
            }
            Number number = node instanceof Number ? (Number) node : new BigDecimal(node.toString());
            if (raw == Long.class || raw == long.class) {
                return number.longValue();
            }
            if (raw == Integer.class || raw == int.class) {
                return number.intValue();
            }
            if (raw == Double.class || raw == double.class) {
                return number.doubleValue();
            }
            if (raw == Float.class || raw == float.class) {
                return number.floatValue();
            }
            if (raw == Short.class || raw == short.class) {
                return number.shortValue();
            }
        } catch (NumberFormatException e) {
            throw new DatabaseException("Failed to convert " + node + " to " + raw.getName(), e);
        }
        throw new DatabaseException("Failed to convert value of type " + node.getClass().getName() + " to " + raw.getName());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> type, String name) {
        return Enum.valueOf((Class<? extends Enum>) type, name);
    }

    private static Type typeArgument(Type type, int index) {
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[index] : Object.class;
    }

    /** Builds the object through its no-argument constructor; properties missing from the data keep their defaults. */
    private static Object toObject(Map<?, ?> node, Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object object = constructor.newInstance();
            Set<String> excluded = new HashSet<>();
            for (Method getter : type.getMethods()) {
                if (getter.isAnnotationPresent(Exclude.class) && getterProperty(getter) != null) {
                    excluded.add(getterProperty(getter));
                }
            }
            for (Map.Entry<?, ?> entry : node.entrySet()) {
                String name = (String) entry.getKey();
                if (excluded.contains(name)) {
                    continue;
                }
                Method setter = setter(type, name);
                if (setter != null) {
                    setter.invoke(object, toType(entry.getValue(), setter.getGenericParameterTypes()[0]));
                    continue;
                }
                // A key with no matching setter or public field is dropped without notice, where
                // the real mapper logs a warning that names the missing property.
                for (Field field : type.getFields()) {
                    if (field.getName().equals(name) && stored(field) && !Modifier.isFinal(field.getModifiers())) {
                        field.set(object, toType(entry.getValue(), field.getGenericType()));
                    }
                }
            }
            return object;
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + type.getName() + " does not define a no-argument constructor.", e);
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not deserialize " + type.getName(), e);
        }
    }

    private static Method setter(Class<?> type, String property) {
        String name = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers())) {
                return method;
            }
        }
        return null;
    }
}
