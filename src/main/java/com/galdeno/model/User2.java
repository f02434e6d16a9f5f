/*
 * Entity stored in the table whose base name is user. Each of its four public fields carries a
 * @Column giving its column name and declared type, and password is stored under the column pwd.
 * BaseDao needs the public no-arg constructor to build instances, and it treats fields left null
 * as absent from inserts and query filters.
 */
package com.galdeno.model;

import com.galdeno.annotation.Column;
import com.galdeno.annotation.Table;

@Table(name = "user")
public class User2 {

    @Column(name = "name", type = "varchar", length = 20)
    public String name;
    @Column(name = "age", type = "Integer")
    public Integer age;
    @Column(name = "pwd", type = "varchar", length = 20)
    public String password;
    @Column(name = "province", type = "varchar", length = 20)
    public String province;

    public User2() {
    }


    public User2(int age, String name, String password) {
        this.age = age;
        this.name = name;
        this.password = password;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {

        this.password = password;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    @Override
    public String toString() {
        return "User{" +
                "age=" + age +
                ", name='" + name + '\'' +
                ", password='" + password + '\'' +
                ", province='" + province + '\'' +
                '}';
    }
}
