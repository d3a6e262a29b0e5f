package net.taldano.yaohaopro.model;

public class ConfigResp extends BaseResp {
    public Config config;

    public static class Config {
        public String info;     //首页标题
        public String zone;     //中签码所在的 Cloud DB 区
        public String menu;     //会员菜单名称
        public boolean vip;
    }
}
