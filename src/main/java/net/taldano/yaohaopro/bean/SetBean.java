/*
 * One menu row: a drawable resource id and its title text.
 */
package net.taldano.yaohaopro.bean;

public class SetBean {
    public int iconId;  //菜单前面的图标
    public String menuName;     //菜单名称
}
