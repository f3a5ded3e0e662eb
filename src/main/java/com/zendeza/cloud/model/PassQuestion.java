/*
 * Holds one private field that has a getter and no setter.
 */
package com.zendeza.cloud.model;

/** A question of an oral-arithmetic pass, by its id in the question bank. */
public class PassQuestion {

    private String tikuId;

    public String getTikuId() {
        return tikuId;
    }
}
