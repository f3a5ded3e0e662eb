/*
 * Stand-in for xUtils 2 (com.lidroid.xutils, not served by the registry): a WHERE condition
 * "column op value" for DbUtils; the value is bound as a parameter.
 */
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {
    private final String sql;
    private final String[] args;

    private WhereBuilder(String column, String op, Object value) {
        this.sql = "\"" + column + "\" " + op + " ?";
        this.args = new String[]{String.valueOf(value)};
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder(column, op, value);
    }

    public String getSql() {
        return sql;
    }

    public String[] getArgs() {
        return args;
    }
}
