/*
 * Builds the CREATE TABLE statement for one user's multimedia record table. It quotes the @Table
 * name plus the suffix, collects MultimediaRecord's declared fields by name, passes them through
 * filterAnnotatedFields, and hands the table name and the resulting fields to buildCreateSql.
 */
package com.example.Command.db.dao;

import com.example.Command.entity.MultimediaRecord;
import com.galdeno.annotation.Table;
import com.galdeno.dao.impl.BaseDao;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 多媒体消息表。The table is named after MultimediaRecord's @Table plus the suffix given to init
 * (cabinet id and table name of the user), so each user keeps a table of their own.
 */
public class MultimediaRecordDao extends BaseDao<MultimediaRecord> {

    @Override
    protected String getCreateSql(MultimediaRecord entity, String userName) {
        // BaseDao.init has already removed the dashes from userName and uses the same quoted name.
        String table = "\"" + MultimediaRecord.class.getAnnotation(Table.class).name() + userName + "\"";

        Field[] fields = MultimediaRecord.class.getDeclaredFields();
        // The map is keyed by field name and keeps no declaration order, so buildCreateSql
        // receives the fields in HashMap order.
        Map<String, Field> fieldsMap = new HashMap<String, Field>();
        if (fields != null && fields.length > 0) {
            for (Field f : fields) {
                fieldsMap.put(f.getName(), f);
            }
        }
        Map<String, Field> newFieldsMap = filterAnnotatedFields(fieldsMap);

        return buildCreateSql(table, newFieldsMap);
    }
}
