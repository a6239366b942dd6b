package com.ixtalix.poverty.bean;

public class MOfferSupply {
    public static final int SUPPLY=1;/*供应*/
    public static final int SELL=2;/*出售*/
    public long id;
    /**
     * Holds SUPPLY or SELL from above.
     */
    public int type;/*1.供应*/
    public String products;/*商品名称*/
    public String mode;/*模式（金额/工资按次，按公斤）*/
    public String platform_website; /*发布平台网址*/
    public String contact_mobile;/*联系电话*/
    public String name;/*商品名字*/
}
