/*
 * Mutable holder for one study-entrance entry: a drawable resource id, a display name and a
 * new-message count. The constructor sets all three and each setter changes one. No value is
 * checked, so a null name or a negative count is stored as given.
 */
package cn.teltaren.xxt.ui.study;

public final class StudyEntranceItemPara {
    private int drawableId;
    private String name;
    private int newMsg;

    public StudyEntranceItemPara(int drawableId, String name, int newMsg) {
        this.drawableId = drawableId;
        this.name = name;
        this.newMsg = newMsg;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public String getName() {
        return name;
    }

    public int getNewMsg() {
        return newMsg;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewMsg(int newMsg) {
        this.newMsg = newMsg;
    }
}
