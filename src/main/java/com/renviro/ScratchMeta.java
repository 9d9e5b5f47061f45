/*
 * Static scratch card definition: identity, display name, icon, background colour, cover image,
 * limit rule and win id.
 */
package com.renviro;

public class ScratchMeta {
    public int id;
    public int type;
    public String name;
    public String iconName;
    public int limitType;
    public int limitVal;
    public int winId;
    public String bgColor; //背景颜色
    public String coverUrl; //底图
}
