package com.example.stukid.penwrapper;

/**
 *  A simple wrapper for SceneType from pen sdk
 */
public enum WrapperSceneType {

    NOTHING(0),
    A4(1),
    A5(2),
    A4_horizontal(3),
    A5_horizontal(4),
    CUSTOM(5)
    ;

    private final int value;
    WrapperSceneType(int value)
    {
        this.value = value;
    }

    public final int getValue()
    {
        return this.value;
    }

    /**
     *
     * @param type index
     * @return the matching WrapperSceneType, or NOTHING if the index is out of range
     */
    public static WrapperSceneType toSceneType(int type)
    {
        // Constants are declared in value order (0 to 5), so the ordinal doubles as the value;
        // reordering them would break this lookup.
        return (type >= 0 && type < values().length) ? values()[type] : NOTHING;
    }
}
