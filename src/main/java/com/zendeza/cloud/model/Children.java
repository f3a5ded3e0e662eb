/*
 * Serializable response listing children, with code and size kept as strings; each Children_ entry
 * carries a user's names, gender, avatar, school and class.
 */
package com.zendeza.cloud.model;

import java.io.Serializable;
import java.util.List;

public class Children implements Serializable{

    public String code;
    public String msg;
    public String size;
    public List<Children_> children;

    public static class Children_ implements Serializable {
        public String avatar;
        public String schoolName;
        public String id;
        public String gender;
        public String userName;
        public String className;
        public String userNickName;
    }


}
