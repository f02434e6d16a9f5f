/*
 * Generic reflection-based SQLite data access for entity classes. init must run first: it derives
 * a quoted per-user table name, runs the subclass's CREATE TABLE SQL, then caches a map from each
 * existing table column to the entity field with that name, which every later call depends on.
 * Writes and queries turn an entity into a column-to-value map of its non-null fields, held as
 * strings or serialized blobs. That map becomes ContentValues for inserts and updates, or an
 * AND-joined WHERE clause, so non-null fields act as equality filters. Query rows are read back
 * into new entity instances field by field.
 */
package com.galdeno.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.galdeno.annotation.Column;
import com.galdeno.annotation.Table;
import com.galdeno.dao.Dao;
import com.galdeno.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 功能描述:提供数据操作的基本方法实现
 */

public abstract class BaseDao<T> implements Dao<T> {
    private SQLiteDatabase db;
    private Class<T> entityClass;//实体类组件
    private String tableName;//表名
    /**
     * Maps a database column name to the entity field holding it; filled once by initColumnCache
     * and read by toValueMap and cursorToList, so a column without a matching field is never read
     * or written.
     */
    private HashMap<String, Field> fieldCache;
    /**
     * Once true, later init calls return true at once without touching the table or cache, even
     * when given other arguments.
     */
    private boolean isInit = false;

    public synchronized boolean init(Class<T> entityClass, SQLiteDatabase db, String userName) {

        if (!isInit) {
            userName = userName.replaceAll("-", "");
            this.db = db;
            this.entityClass = entityClass;
            if (db != null && !db.isOpen()) {
                return false;
            }
            if (this.entityClass.getAnnotation(Table.class) != null) {
                tableName = this.entityClass.getAnnotation(Table.class).name();
            } else {
                tableName = this.entityClass.getSimpleName().toLowerCase();
            }
            tableName += userName;
            tableName = "\"" + tableName + "\"";//将表名用双引号统一来
            String sql = "";
            try {
                // getCreateSql gets a fresh instance, so the entity class needs an accessible
                // no-arg constructor; if creation fails the SQL stays empty and no CREATE TABLE
                // runs, yet the cache is still built and isInit still becomes true.
                sql = getCreateSql(this.entityClass.newInstance(), userName);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(sql)) {
                Logger.log("创建表-->" + sql);
                db.execSQL(sql);

            }
            this.fieldCache = new HashMap();
            this.initColumnCache();//将表结构中的字段保存到缓存中
            Logger.log("cacheMap=" + fieldCache);
            isInit = true;
        }

        return isInit;
    }

    /**
     * Subclasses return the CREATE TABLE statement, or an empty string to skip creation; init runs
     * it only when non-empty.
     */
    protected abstract String getCreateSql(T entity, String userName);


    /**
     * Returns an empty string for an empty table name or no fields. Otherwise it writes one "name
     * type(length)" entry per annotated field, leaving out the parentheses when length is 0. For
     * User2's name and age fields alone this gives "create table if not exists user(name
     * varchar(20),age Integer)", in HashMap iteration order, so column order is not fixed.
     */
    public String buildCreateSql(String table, Map<String, Field> newFieldsMap) {
        String sql = "";
        if (TextUtils.isEmpty(table) || newFieldsMap == null || newFieldsMap.isEmpty()) {
            return sql;
        }
        StringBuffer sb = new StringBuffer("create table if not exists");
        sb.append(" ").append(table);
        int jsCount = 0;
        int index = 0;
        for (Iterator iterator = newFieldsMap.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, Field> o = (Map.Entry<String, Field>) iterator.next();
            Field field = o.getValue();
            if (jsCount == 0) {
                jsCount = 1;
                sb.append("(");
            }
            if (field.getAnnotation(Column.class) != null) {
                String name = field.getAnnotation(Column.class).name();
                String type = field.getAnnotation(Column.class).type();
                int length = field.getAnnotation(Column.class).length();
                sb.append(name).append(" ").append(type)
                        .append(length > 0 ? ("(" + length + ")") : "")
                        .append(index == (newFieldsMap.size() - 1) ? ")" : ",");//是否是最后一个字段
                index++;
            }

        }
        return sb.toString();
    }

    /**
     * java反射机制(动态语言)重点突出动态两个字，在程序运行状态中，把以后的所有的类的结构
     * （属性、方法）看成一个对象，重点用于框架开发
     */
    public Map<String, Field> filterAnnotatedFields(Map<String, Field> fieldsMap) {
        // Keeps only fields with @Column and keys them by their own field name, not their @Column
        // name; a null or empty input yields an empty map.
        Map<String, Field> newFieldsMap = new HashMap<String, Field>();
        if (fieldsMap == null || fieldsMap.isEmpty()) {
            return newFieldsMap;
        }
        for (Iterator iterator = fieldsMap.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, Field> o = (Map.Entry<String, Field>) iterator.next();
            Field field = o.getValue();
            if (field.getAnnotation(Column.class) != null) {
                newFieldsMap.put(field.getName(), field);
            }
        }
        return newFieldsMap;
    }


    /**
     * orderField goes straight into ORDER BY, for example "age desc"; null means no ORDER BY.
     */
    @Override
    public List<T> findOrdered(T entity, String orderField) {
        return queryPaged(entity, null, null, orderField, null, null);
    }

    /**
     * The entity's non-null fields become equality filters, so an entity with every field null
     * matches every row.
     */
    @Override
    public List<T> queryPaged(T entity, String filterFields, String ranges, String orderField, Integer startPage, Integer pageSize) {
        Map<String, Object> values = toValueMap(entity);
        String limitStr = "";
        // Paging applies only when both values are positive. SQLite reads "a , b" as skip a rows,
        // then return b rows, so startPage 2 and pageSize 10 give "2 , 10", which returns rows 3
        // to 12.
        if (startPage != null
                && pageSize != null
                && startPage > 0
                && pageSize > 0) {
            limitStr = startPage+" , "+pageSize;
        } else {
            limitStr = null;
        }
        WhereClause whereClause = new WhereClause(values);
        Cursor cursor = db.query(tableName, null, whereClause.getWhere(), whereClause.getArgs(), null, null, orderField, limitStr);
        // The finally block closes the cursor even when conversion throws.
        try {
            return cursorToList(cursor, entity);
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns 0 without inserting when any row matches all of the entity's non-null fields;
     * otherwise it returns the new row id, or -1 if SQLite's insert fails.
     */
    public Long insertIfAbsent(T entity) {
        Map<String, Object> values = toValueMap(entity);
        ContentValues contentValues = toContentValues(values);
        List<T> findResult = findByEntity(entity);
        Long res = 0L;
        if(findResult == null || findResult.size() <= 0){
            res = Long.valueOf(db.insert(tableName, null, contentValues));
        }
        return res;
    }

    @Override
    public List<T> findByEntity(T entity) {
        return queryPaged(entity, null, null, null, null, null);
    }


    /**
     * whereName and whereValues pair up by index, each name becoming "name = ?" joined with and.
     * No names give an empty selection, so all rows match.
     */
    @Override
    public List<T> queryByConditions(T entity,
                                     String[] whereName, String[] whereValues,
                                     String[]columns,String orderBy,
                                     String limit) {
        StringBuffer whereBuffer = new StringBuffer();
        if(whereName!=null&&whereName.length>0){
            int len = whereName.length;
            for (int i = 0; i < len; i++) {
                whereBuffer.append(whereName[i]);
                whereBuffer.append(" = ?");
                if (i != len - 1) {
                    whereBuffer.append(" and ");
                }
            }
        }
        // columns limits what is read back, and cursorToList leaves a cached field at its default
        // when its column is absent from the cursor; whereValues supplies one string per name, in
        // the same order.
        Cursor cursor = db.query(tableName,columns,whereBuffer.toString(),whereValues,null,null,orderBy,limit);
        try {
            return cursorToList(cursor,entity);
        } finally {
            cursor.close();
        }
    }

    /**
     * Every non-null field of entity is written to each row matching the non-null fields of where;
     * fields that are null in entity keep their stored values, and the result is the number of
     * rows changed.
     */
    @Override
    public Integer update(T entity, T where) {
        Map<String, Object> valueMap = toValueMap(entity);
        Map<String, Object> whereMap = toValueMap(where);
        WhereClause wc = new WhereClause(whereMap);//如果没有条件，就是更新整张表
        ContentValues values = toContentValues(valueMap);
        return db.update(tableName, values, wc.getWhere(), wc.getArgs());

    }

    /**
     * An argument with every field null deletes every row, since the clause reduces to 1=1.
     */
    @Override
    public Integer delete(T where) {//删除单个
        Map<String, Object> whereMap = toValueMap(where);
        WhereClause wc = new WhereClause(whereMap);
        return db.delete(tableName, wc.getWhere(), wc.getArgs());
    }

    @Override
    public Integer deleteAll() {//删除全部
        return db.delete(tableName, null, null);
    }

    /**
     * Sums the per-entity counts, so an entity matching several rows adds each of them; a null or
     * empty list returns 0.
     */
    @Override
    public Integer deleteList(List<T> entities) {//删除多个
        int result = 0;
        if (entities != null && !entities.isEmpty()) {
            for (T entity : entities) {
                result += delete(entity);
            }
        }

        return result;
    }

    /**
     * Null fields are left out, so their columns take the table default; the result is the row id,
     * or -1 on failure.
     */
    @Override
    public Long insert(T entity) {
        Map<String, Object> map = toValueMap(entity);
        ContentValues values = toContentValues(map);
        return db.insert(tableName, null, values);
    }

    /**
     * Returns only the last insert's result, or 0 for a null or empty list; each insert runs on
     * its own, so earlier rows stay when a later one fails.
     */
    @Override
    public Long insertAll(List<T> entities) {
        Long result = 0L;
        if (entities != null && !entities.isEmpty()) {
            for (T entity : entities) {
                result = insert(entity);
            }
        }
        return result;
    }

    /**
     * Expects only byte[] or String values, the two kinds toValueMap produces; null entries are
     * skipped.
     */
    private ContentValues toContentValues(Map<String, Object> map) {
        ContentValues values = new ContentValues();
        for (String key : map.keySet()) {
            Object value = map.get(key);
            if (value != null) {
                if (value instanceof byte[])
                    values.put(key, (byte[]) value);
                else
                    values.put(key, (String) value);
            }
        }
        return values;
    }

    private Map<String, Object> toValueMap(T entity) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        Collection<Field> fields = fieldCache.values();
        String key = "";
        Object value = null;

        for (Field field : fields) {
            if (field.getAnnotation(Column.class) != null) {
                key = field.getAnnotation(Column.class).name();//缓存中的字段所对应的数据库字段
            } else {
                key = field.getName();//如果没注释，用正常的字段名
            }
            Logger.log("cacheKey=" + key);
            try {
                // field.get can reach private fields because initColumnCache made the cached
                // fields accessible.
                if (field.get(entity) == null) {
                    continue;
                }
                if (field.getAnnotation(Column.class) != null && field.getAnnotation(Column.class).serialized() == 1) {
                    value = serialize(field.get(entity));
                } else {
                    value = field.get(entity).toString();
                }
            } catch (IllegalAccessException e) {
                // On access failure the key is still added with a null value, which both
                // toContentValues and WhereClause ignore.
                e.printStackTrace();
                value = null;
            }

            map.put(key, value);
        }

        return map;
    }

    /**
     * Java-serializes the object into a byte array; any failure, such as a value whose class is
     * not Serializable, is printed and yields an empty array instead.
     */
    private byte[] serialize(Object object) {
        ObjectOutputStream objectOutputStream;
        ByteArrayOutputStream byteArrayOutputStream;
        byte[] buf = new byte[0];
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(object);
            objectOutputStream.flush();
            buf = byteArrayOutputStream.toByteArray();
            objectOutputStream.close();
            byteArrayOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buf;
    }

    /**
     * 得到数据库中的字段
     */
    private void initColumnCache() {
        // Offset 1 with a row count of 0 returns no rows, only the table's column names.
        String sql = "select * from " + tableName + " limit 1,0";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            String[] columnNames = cursor.getColumnNames();
            for (String str : columnNames) {
                Logger.log("str=" + str);
            }
            // getDeclaredFields covers only fields declared on the entity class itself, not
            // inherited ones.
            Field[] fields = entityClass.getDeclaredFields();
            if (fields != null && fields.length > 0) {//设置可以访问
                for (Field field : fields) {
                    if (field != null) {
                        field.setAccessible(true);//设置可访问
                    }
                }
            }
            if (fields != null && fields.length > 0) {
                for (String str : columnNames) {
                    Field field = null;
                    for (Field field2 : fields) {
                        // An annotated field is matched only by its @Column name and an
                        // unannotated one by its field name; the first match wins, and columns
                        // with no matching field stay out of the cache.
                        String fName = field2.getAnnotation(Column.class) != null ? field2.getAnnotation(Column.class).name() : field2.getName();
                        if (fName.equals(str)) {
                            field = field2;
                            break;
                        }
                    }
                    if (field != null) {//将数据库中的字段缓存到hashMap中
                        fieldCache.put(str, field);
                    }
                }
                //将数据库中字段名和对应的数据库字段对应的object域 保持到cache中
                cursor.close();
            }
        }
    }

    /**
     * 通过查询获得的cursor 给对象赋值后，再通过list进行返回
     *
     * @param cursor
     * @param entity
     * @return
     */
    private List<T> cursorToList(Cursor cursor, T entity) {
        // Each row gets a new instance of the argument's runtime class, which needs an accessible
        // no-arg constructor; if creating it fails, that row is skipped and the loop moves on to
        // the next one.
        List<T> list = new ArrayList();
        Object obj = null;

        if (cursor != null) {
            while (cursor.moveToNext()) {
                int columnIndex;
                try {
                    obj = entity.getClass().newInstance();
                    // 通过循环从缓容中获取对象域字段，然后通过数据库查询之后与对象域创建映射
                    for (Map.Entry<String, Field> entry : fieldCache.entrySet()) {
                        String column = entry.getKey();
                        columnIndex = cursor.getColumnIndex(column);
                        Field field = entry.getValue();//对象域
                        Class<?> type = field.getType();

                        // A column missing from this cursor, as when queryByConditions selects
                        // only some columns, leaves the field at its default.
                        if (columnIndex != -1) {
                            // Types are matched exactly, so primitive double, short, char and
                            // other unlisted types fall through to the serialized check and keep
                            // their default unless the field is marked serialized.
                            if (type == String.class) {
                                field.set(obj, cursor.getString(columnIndex));
                                continue;
                            } else if (type == Double.class) {
                                field.set(obj, cursor.getDouble(columnIndex));
                                continue;
                            } else if (type == Integer.class) {
                                field.set(obj, cursor.getInt(columnIndex));
                                continue;
                            } else if (type == int.class) {
                                field.set(obj, cursor.getInt(columnIndex));
                                continue;
                            } else if (type == Long.class) {
                                field.set(obj, cursor.getLong(columnIndex));
                                continue;
                            } else if (type == long.class) {
                                field.set(obj, cursor.getLong(columnIndex));
                                continue;
                            } else if (type == byte[].class) {
                                field.set(obj, cursor.getBlob(columnIndex));
                                continue;
                            } else if (type == Float.class) {
                                field.set(obj, cursor.getFloat(columnIndex));
                                continue;
                            } else if (type == float.class) {
                                field.set(obj, cursor.getFloat(columnIndex));
                                continue;
                            } else if (type == boolean.class) {
                                // Only the exact text "true" gives true; any other text, or null,
                                // gives false.
                                field.set(obj, Boolean.valueOf("true".equals(cursor.getString(columnIndex))));
                                continue;
                            } else if (type == Boolean.class) {
                                field.set(obj, Boolean.valueOf("true".equals(cursor.getString(columnIndex))));
                                continue;
                            }
                            // Only fields with serialized set to 1 are rebuilt from the blob; a
                            // failed read leaves the field unset but the row is still added.
                            Column cols = field.getAnnotation(Column.class);
                            if (cols != null && cols.serialized() == 1) {
                                ByteArrayInputStream bais = null;
                                try {
                                    bais = new ByteArrayInputStream(cursor.getBlob(columnIndex));
                                    ObjectInputStream ois = new ObjectInputStream(bais);
                                    field.set(obj, ois.readObject());
                                    ois.close();
                                    bais.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    list.add((T) obj);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * Builds an AND-joined equality selection from a column-to-value map. The leading 1=1 lets
     * every condition start with "and", and an empty map matches every row. For the map
     * {name="tom", age="25"}, the where is " 1=1  and name =? and age =?" with args ["tom", "25"],
     * in the map's iteration order.
     */
    class WhereClause {
        private String where;
        private String[] args;

        public WhereClause(Map<String, Object> map) {
            List<Object> list = new ArrayList();
            StringBuilder sb = new StringBuilder();
            sb.append(" 1=1 ");
            for (String key : map.keySet()) {
                Object value = map.get(key);
                if (value instanceof byte[]) {
                    // Arguments are strings, so a blob is matched by its hex text.
                    StringBuilder hex = new StringBuilder();
                    for (byte b : (byte[]) value) {
                        // %02X gives two upper-case hex digits per byte, negative bytes included,
                        // so the bytes {0x0A, -1} become "0AFF", the same form SQLite's hex()
                        // returns.
                        hex.append(String.format("%02X", b));
                    }
                    sb.append(" and hex(" + key + ") =?");
                    list.add(hex.toString());
                } else if (value != null) {
                    sb.append(" and " + key + " =?");
                    list.add(value);
                }
            }
            this.where = sb.toString();
            // Values other than blobs are Strings (see toValueMap).
            this.args = list.toArray(new String[list.size()]);
        }

        public String[] getArgs() {
            return args;
        }

        public String getWhere() {
            return where;
        }
    }
}
