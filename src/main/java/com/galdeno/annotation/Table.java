/*
 * Runtime marker on an entity class whose name gives the base table name that the DAO layer reads
 * by reflection.
 */
package com.galdeno.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)//标明在此注解可以在类和接口生效
@Retention(RetentionPolicy.RUNTIME)//标明注解的生命周期，RUNTIME一般支持反射，所以使用这个
public @interface Table {
    public String name();
}
