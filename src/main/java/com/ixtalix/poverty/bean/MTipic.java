/*
 * Record holding a title, a numeric id, content and a String type code.
 */
package com.ixtalix.poverty.bean;

public class MTipic {
    public String title;
    public long id;
    public String content;
    public String type;
}
