/*
 * Builds the CREATE statement for a per-user copy of the User table. The table name is the @Table
 * name with userName appended, and the double quotes let it hold characters a bare SQL identifier
 * could not. All declared fields of User are gathered by name, and filterAnnotatedFields keeps the
 * ones that become columns.
 */
package com.calrolix.ffb.desnnetlib.db;

import com.calrolix.ffb.desnnetlib.entity.User;
import com.galdeno.annotation.Table;
import com.galdeno.dao.impl.BaseDao;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 已保存账号表：the table of User rows (login accounts kept for the login screen's account list).
 * The table is named like BaseDao.init names it: the @Table name plus the (dash-free) user name,
 * double-quoted, with one column per @Column field of User.
 */
public class UserTableInfo extends BaseDao<User> {

    @Override
    protected String getCreateSql(User entity, String userName) {
        String table = "\"" + User.class.getAnnotation(Table.class).name() + userName + "\"";
        Map<String, Field> fieldsMap = new HashMap<String, Field>();
        for (Field f : User.class.getDeclaredFields()) {
            fieldsMap.put(f.getName(), f);
        }
        return buildCreateSql(table, filterAnnotatedFields(fieldsMap));
    }
}
