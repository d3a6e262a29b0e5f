package net.taldano.yaohaopro.model;

/**
 * A WeChat Pay order made by the app server.
 */
public class OrderResp extends BaseResp {
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
