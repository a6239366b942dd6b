/*
 * News item record with id, title, content, picture URL, a String type code, publish time and
 * area.
 */
package com.ixtalix.poverty.bean;

public class MNews {
    public long id;
    public String title;
    public String content;
    public String picUrl;
    public String type;/*1.政府公告2.市场信息*/
    public String publishTime;
    public String area;
}
