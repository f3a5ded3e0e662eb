/*
 * Response bean that wraps one list of StudyCpListBean groups on top of BaseResponse. The list is
 * kept and returned by reference and is null until setItems is called.
 */
package cn.teltaren.xxt.bean.study;

import cn.teltaren.xxt.bean.BaseResponse;
import cn.teltaren.xxt.bean.StudyCpListBean;

import java.util.List;

/**
 * 成果展示的总的列表分组对象
 */
public class StudyCpListItem extends BaseResponse{
    
    
    private static final long serialVersionUID = 1L;
    private List<StudyCpListBean> items;


    public List<StudyCpListBean> getItems() {
        return items;
    }

    public void setItems(List<StudyCpListBean> items) {
        this.items = items;
    }
    
}
