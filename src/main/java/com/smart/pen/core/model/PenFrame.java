/*
 * Plain holder with public fields and no behaviour.
 */
package com.smart.pen.core.model;

/** A frame the pen sends: its kind and the scene and page it was written on. */
public class PenFrame {
    public int type;
    public String sceneId;
    public String pageId;
}
