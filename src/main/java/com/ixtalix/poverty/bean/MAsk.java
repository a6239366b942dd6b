/*
 * Serializable question-and-answer record with title, content, attachments, an integer status code
 * and a type marker, plus list-page fields such as dotype, publishTime and expert_name. Status
 * constants run from -3 to 9: negative codes for withdrawals and platform confirmation, 0 for
 * finished, and 1 to 9 for waiting, contact and scoring stages. getStatus maps a code to its
 * display label. TriageAdapter compares type with PHONT, while the TYPE_ constants reuse the
 * values 1 and 2 with other meanings.
 */
package com.ixtalix.poverty.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 问答
 */
public class MAsk implements Serializable {
    public String title;
    public long id;
    public String content;
    public String video;
    /**
     * Starts as an empty list so readers can iterate it without a null check.
     */
    public List<MPicture> attsList = new ArrayList<>();
    // 问答的状态，取值见下面的常量
    public int status;
    // 几个常用状态
    public static final int ALL_OVER = 0;// 完成
    public static final int EXPERT_BACK = -1;// 专家撤回
    public static final int TIME_BACK = -2; // 超时撤回
    public static final int WATING_CHOOSE = 1;// 待指定专家
    public static final int WATING_COUNTY = 2; // 待县平台处理
    public static final int WATING_CITY = 3; // 待市平台处理
    public static final int WATING_PROVICE = 4; // 待省平台处理
    public static final int WATING_EXPERT = 5; // 待专家回复
    public static final int CANTACTING = 6; // 正在交流
    public static final int CANTACTING_OVER = 7; // 交流结束
    public static final int USER_SCORED = 8; // 用户评分
    public static final int EXPERT_SCORED = 9; // 专家评分
    /**
     * Sits beside the other negative codes; getStatus has a label for it.
     */
    public static final int STATUS_Waiting_platform=-3;//待平台确认
    // 问答的标记
    public static final int NOMARL = 1;//线上普通问答
    public static final int PHONT = 2;//电话下话
    //用来标记问题的类别 (问题分为提问 回答 和驳回)1对应是回答2对应的是提问 3对应的是回答完请专家评分4对应的是评分时用户专家评分，5对应的为驳回
    public int type;
    public static final int TYPE_ANSWER = 1;
    public static final int TYPE_QUESTION = 2;
    public static final int TYPE_DOCTOR_OVER = 3;
    public static final int TYPE_SCORE = 4;
    public static final int TYPE_ACCEPT_OR_NOT = 5;

    //电话下话时使用
    public boolean isPhone;
    // 1 表示离线问题
    public int is_local;
    public int recordId;
    // 当前问题的流转状态-为列表页面提供的
    public String dotype;
    public String know_id;
    public String publishTime;
    public String score_of_expert;
    public String score_of_user;
    public int user_type;
    public String is_solve;
    public String expert_id;
    public String expert_name;
    public String message_time;
    /**
     * Unlike file_list and details, this list has no initializer and stays null until something
     * assigns it.
     */
    public List<String> file_path;
    public List<String> file_list = new ArrayList<>();
    /**
     * Nests further MAsk records of the same shape.
     */
    public List<MAsk> details = new ArrayList<>();

    /**
     * Labels the code passed in rather than this.status, so it works for any value. Example: -3
     * gives the platform-confirmation label and 0 gives the finished label, while any code outside
     * -3 to 9 gives an empty string.
     */
    public String getStatus(int status) {
        String tempString = "";
        switch (status) {
            case EXPERT_BACK:
                tempString = "专家撤回";
                break;
            case TIME_BACK:
                tempString = "超时撤回";
                break;
            case WATING_CHOOSE:
                tempString = "待指定专家";
                break;
            case WATING_COUNTY:
                tempString = "待县平台处理";
                break;
            case WATING_CITY:
                tempString = "待市平台处理";
                break;
            case WATING_PROVICE:
                tempString = "待省平台处理";
                break;
            case WATING_EXPERT:
                tempString = "待专家回复";
                break;
            case CANTACTING:
                tempString = "正在交流";
                break;
            case CANTACTING_OVER:
                tempString = "交流结束";
                break;
            case USER_SCORED:
                tempString = "用户已评论";
                break;
            case EXPERT_SCORED:
                tempString = "专家已评论";
                break;
            case STATUS_Waiting_platform:
                tempString="待平台确认";
                break;
            case ALL_OVER:
                tempString = "完成";
            default:
                break;
        }
        return tempString;
    }


}
