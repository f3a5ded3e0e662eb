/*
 * Maps each of two named skins to a fixed integer id, returned by getSkinId.
 */
package cn.teltaren.gdxxt.config;

/**
 * File descripation:皮肤枚举类
 */
public enum SkinEnum {
    TEACHER_BLUE(0), PARENT_PURPLE(1);

    private int skinId;

    private SkinEnum(int skinId) {
        this.skinId = skinId;
    }

    public int getSkinId() {
        return skinId;
    }
}
