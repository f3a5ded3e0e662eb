/*
 * Holds the scene id and page id strings copied from an SDK PenFrame when it is built. Setters can
 * replace either one later, and no link back to the frame is kept.
 */
package com.example.stukid.penwrapper;

import com.smart.pen.core.model.PenFrame;

/**
 *  Scene and page id of a pen page
 */
public class PenPageInfo {
    private String sceneId;
    private String pageId;

    public PenPageInfo(PenFrame frame)
    {
        this.sceneId = frame.sceneId;
        this.pageId  = frame.pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getPageId() {
        return this.pageId;
    }

    public String getSceneId() {
        return this.sceneId;
    }
}
