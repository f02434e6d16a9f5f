/*
 * Generic data-access contract over entities of type T: queries take an example entity with
 * optional ordering, paging or raw condition arrays, and update pairs new values with an example
 * of the rows to change.
 */
package com.galdeno.dao;

import java.util.List;

/**
 * 数据操作接口. Query-by-example: the non-null fields of the entity passed in become equality
 * conditions.
 */
public interface Dao<T> {

    List<T> findOrdered(T entity, String orderField);

    List<T> queryPaged(T entity, String filterFields, String ranges, String orderField, Integer startPage, Integer pageSize);

    List<T> findByEntity(T entity);

    List<T> queryByConditions(T entity, String[] whereName, String[] whereValues, String[] columns, String orderBy, String limit);

    Integer update(T entity, T where);

    Integer delete(T where);

    Integer deleteAll();

    Integer deleteList(List<T> entities);

    Long insert(T entity);

    Long insertAll(List<T> entities);
}
