/*
 * Holds six public string fields for one mail link entry; no behavior.
 */
package com.huawei.gallery.pojos;

/**
 * 功 能： 共享邮件列表信息
 */
public class MailLinkInfo {

    public String url;

    public String path;

    public String name;

    public String type;

    public String email;

    public String breviaryUrl;
}
