/*
 * Base type that the config and order replies extend.
 */
package net.taldano.yaohaopro.model;

public class BaseResp {
    public String msg;
}
