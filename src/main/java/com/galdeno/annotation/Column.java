/*
 * Marks an entity field for the DAO layer: name is the database column, type and length build its
 * CREATE TABLE definition, and serialized set to 1 stores the value as a Java-serialized blob.
 */
package com.galdeno.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    /**
     * 字段名称，数据字段可以	不提供该属性，提供时请跟@Table的name属性进行区分
     */
    String name() default "";

    /**
     * 数据类型,text:string,int:integer,real:Float
     */
    String type() default "";

    /**
     * 字段长度，仅限String类型字段
     */
    int length() default 0;

    /**
     * 是否采用序列化方式存储对象,byte[]类型
     */
    int serialized() default 0;
}
