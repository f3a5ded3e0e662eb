/*
 * Serializable list of Huodong items together with a seconds value and a cmd string.
 */
package cn.teltaren.xxt.bean.gz;

import java.io.Serializable;
import java.util.List;

public class HuodongListBean implements Serializable {
    public HuodongListBean(){}
    /**
     * Stores only seconds and items; cmd stays null until setCmd is called.
     */
    public HuodongListBean(int roleType, int seconds, List<Huodong> items) {
        this.seconds = seconds;
        this.items = items;
    }

    private int seconds;
    private String cmd;
    private List<Huodong> items;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public List<Huodong> getItems() {
        return items;
    }

    public void setItems(List<Huodong> items) {
        this.items = items;
    }
    public int getSeconds() {
        return seconds;
    }
    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

}
