/*
 * Builds the CREATE TABLE statement for User2 by reflection: each declared field of User2 is
 * collected under its own name, BaseDao keeps only the @Column ones, and the SQL is built under
 * the @Table name.
 */
package com.galdeno.dao;

import com.galdeno.annotation.Table;
import com.galdeno.dao.impl.BaseDao;
import com.galdeno.model.User2;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class UserTableDao extends BaseDao<User2> {

    @Override
    protected String getCreateSql(User2 entity, String userName) {
        String table = User2.class.getAnnotation(Table.class).name();
        String sql = "";

        Field[] fields = User2.class.getDeclaredFields();
        Map<String, Field> fieldsMap = new HashMap<String, Field>();
        if (fields != null && fields.length > 0) {
            for (Field f : fields) {
                // Field names are unique within one class, so each put adds a new key.
                fieldsMap.put(f.getName(), f);
            }
        }
        Map<String, Field> newFieldsMap = filterAnnotatedFields(fieldsMap);

        sql = buildCreateSql(table, newFieldsMap);
        return sql;
    }
}
