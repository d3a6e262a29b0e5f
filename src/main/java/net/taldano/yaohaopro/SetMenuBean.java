package net.taldano.yaohaopro;

/**
 * One menu row: an icon resource and a label.
 */
public class SetMenuBean {
    public int iconId;  //菜单前面的图标
    public String menuName;     //菜单名称
}
