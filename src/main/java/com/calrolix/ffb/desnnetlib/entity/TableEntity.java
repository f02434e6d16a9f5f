/*
 * Lists an entity's persisted fields by reflection, then uses that list to deep-copy, convert and
 * print entities. getTableFields walks the class and its superclasses and drops static, transient
 * and @FieldIgnore fields. It stores the result in FieldCache, so cloneTo and toString reuse one
 * list per class. clone starts from Object.clone and replaces nested entities and lists with
 * copies, while cloneTo copies values by field name into a new instance of another class. Every
 * subclass inherits the int id.
 */
package com.calrolix.ffb.desnnetlib.entity;

import com.calrolix.ffb.desnnetlib.session.FieldCache;
import com.calrolix.ffb.desnnetlib.session.FieldIgnore;
import com.calrolix.ffb.desnutilslib.log.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class TableEntity implements Cloneable {
    /**
     * Adds the fields declared by type, then recurses up the superclass chain until getSuperclass
     * returns null, filling one shared list. Subclass fields therefore come before inherited ones:
     * for B extends A, B's fields come first, then A's, then this class's id.
     */
    private static List<Field> collectFields(List<Field> fields, Class<?> type) {
        Collections.addAll(fields, type.getDeclaredFields());
        if (type.getSuperclass() != null)
            fields = collectFields(fields, type.getSuperclass());
        return fields;
    }

    /**
     * Builds the list only on a cache miss. The first call returns the ArrayList that was just
     * stored, and later calls return a wrapper around it from FieldCache. Changing the result
     * therefore changes the cache; the callers here only read it.
     */
    public static List<Field> getTableFields(Class clazz) {
        List<Field> cachedFields = FieldCache.getCachedFields(clazz);
        List<Field> fields = null;
        if(cachedFields != null){
            fields = cachedFields;
        }else{
            LogUtils.log("Sugar", "Fetching properties");
            fields = new ArrayList<>();
            List<Field> typeFields = collectFields(new ArrayList<Field>(), clazz);
            for (Field field : typeFields) {
                if (!field.isAnnotationPresent(FieldIgnore.class) && !Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    fields.add(field);
                }
            }
            FieldCache.putCachedFields(clazz, fields);
        }
        return fields;
    }
    /**
     * Object.clone gives a shallow copy, and the loop then deep-copies nested entities and lists
     * in fields declared by the runtime class itself. Inherited fields are not visited and keep
     * the shallow copy. An access error on one field is printed and the loop goes on with the
     * next.
     */
    @Override
    public Object clone() {
        Object cloned = null;
        try {
            cloned = super.clone();
            Field[] fields = this.getClass().getDeclaredFields();// 取得自身属性
            for (Field field : fields) {// 对于引用型变量必须添加此段，否则采用的是浅拷贝
                field.setAccessible(true);
                try {
                    if (field.get(this) != null) {
                        // A nested entity is replaced by its own clone, recursing, so the copy and
                        // the original stop sharing it.
                        if (TableEntity.class.isAssignableFrom(field.getType())) {
                            field.set(cloned, ((TableEntity) field.get(this)).clone());
                        } else if (List.class.isAssignableFrom(field.getType())) {
                            // The source list is read from cloned, which still shares that list
                            // with this. The new ArrayList clones entity elements and shares the
                            // rest, so adding to or removing from one list leaves the other as it
                            // was.
                            List list = new ArrayList();
                            for (Object object : (List<Object>) (field.get(cloned))) {
                                if (TableEntity.class.isAssignableFrom(object.getClass())) {
                                    list.add(((TableEntity) object).clone());
                                } else {
                                    list.add(object);
                                }
                            }
                            field.set(cloned, list);
                        }
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return cloned;

    }

    /**
     * 调用该方法必须保证目标对象clazz必须有无参构造方法
     */
    public <T> T cloneTo(Class<T> clazz) {
        // When clazz equals the runtime class, returns the shallow clone without the deep pass.
        // Otherwise it creates clazz through its no-argument constructor and copies each table
        // field into the target's table field of the same name. Unmatched or null fields keep the
        // new object's defaults. Any exception while creating or copying is printed and null is
        // returned.
        Object cloned = null;
        try{
            cloned = super.clone();
            if(cloned.getClass().equals(clazz)){
                return (T) cloned;
            }else{
                Object object ;
                try {
                    object = clazz.newInstance();

                    List<Field> fields = TableEntity.getTableFields(this.getClass());
                    try {
                        for (Field field : fields) {// 对于引用型变量必须添加此段，否则采用的是浅拷贝
                            field.setAccessible(true);
                            // After the first lookup this list comes from FieldCache, so repeating
                            // the call for each source field skips the reflection walk.
                            List<Field> targetFields = TableEntity.getTableFields(clazz);
                            for (Field targetField : targetFields) {
                                if(targetField.getName().equals(field.getName())){
                                    targetField.setAccessible(true);
                                    if (field.get(cloned) != null) {
                                        if (TableEntity.class.isAssignableFrom(field.getType())) {
                                            // Nested entities are converted by recursion into the
                                            // target field's type, which may be a different entity
                                            // class.
                                            targetField.set(object, ((TableEntity) field.get(cloned)).cloneTo(targetField.getType()));
                                        } else if (List.class.isAssignableFrom(field.getType())) {
                                            // Unlike the nested-entity case, entity elements of
                                            // lists are cloned as their own type and not
                                            // converted.
                                            List list = new ArrayList();
                                            for (Object obj : (List<Object>) (field.get(cloned))) {
                                                if (TableEntity.class.isAssignableFrom(obj.getClass())) {
                                                    list.add(((TableEntity) obj).clone());
                                                } else {
                                                    list.add(obj);
                                                }
                                            }
                                            targetField.set(object, list);
                                        } else {
                                            // A value for a String field of another type is
                                            // converted to text, for example int 5 becomes "5".
                                            // Other values are set as they are, so a primitive and
                                            // its wrapper copy either way; any other mismatch makes
                                            // set throw and the copy gives null.
                                            if(targetField.getType() == String.class && field.getType() != String.class){
                                                targetField.set(object, String.valueOf(field.get(cloned)));
                                            }else{
                                                targetField.set(object, field.get(cloned));
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                    return (T) object;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return (T) cloned;
    }

    /**
     * The superclass walk collects this field, so subclasses copy it in cloneTo and print it in
     * toString after their own fields.
     */
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Writes each table field as a "name":value pair inside braces, in getTableFields order.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        Field field;
        Object obj;
        List<Field> fields = TableEntity.getTableFields(this.getClass());
        for (int i = 0; i < fields.size(); i++) {
            field = fields.get(i);
            field.setAccessible(true);
            try {
                obj = field.get(this);
                sb.append('"').append(field.getName()).append('\"').append(":");
                // Primitives, Strings and enums are quoted, lists are put in brackets, and other
                // objects and null values are written unquoted. For example: {"name":"a","id":"3"}.
                if (obj == null) {
                    sb.append("null").append(',');
                } else if (field.getType().isPrimitive() || field.getType()==String.class || Enum.class.isAssignableFrom(field.getType())) {
                    sb.append('"').append(obj.toString()).append('"').append(',');
                } else if (List.class.isAssignableFrom(field.getType())) {
                    // Elements go through String.valueOf and are written unquoted and
                    // comma-separated; an empty list prints [].
                    sb.append('[');
                    List list = (List) obj;
                    for (int j = 0; j < list.size(); j++) {
                        sb.append(String.valueOf(list.get(j))).append(',');
                    }
                    // Strips the comma after the last element. For an empty list the text ends
                    // with [, so nothing is removed.
                    if(sb.toString().endsWith(",")){
                        sb.deleteCharAt(sb.length() - 1);// 去除多余的逗号属性
                    }
                    sb.append(']').append(',');
                } else {
                    sb.append(obj.toString()).append(',');
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Strips the comma after the last pair; with no table fields the result is {}.
        if(sb.toString().endsWith(",")){
            sb.deleteCharAt(sb.length() - 1);// 去除多余的逗号属性
        }
        sb.append("}");
        return sb.toString();
    }
}
