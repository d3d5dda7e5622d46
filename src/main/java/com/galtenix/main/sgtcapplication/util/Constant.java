/*
 * Shared codes, labels and lookup tables for the bidding screens, deposit handling, record
 * statuses and list filters. They are static members, so any class can compare stored or received
 * values against them without an instance. Most are plain string constants. The four maps are
 * filled once by the static block when the class is first loaded, and are then read as
 * code-to-label tables. Several codes reuse the same letter with different meanings, so a value
 * can only be read together with the field it came from.
 */
package com.galtenix.main.sgtcapplication.util;

import java.util.HashMap;
import java.util.Map;

public class Constant {
    /**
     * The pair differ only in the letter, Y against N. The same two letters also serve
     * collectFlag/notCollectFlag and TimeisVaild/TimeisUnVaild, so compare against the constant
     * that belongs to the field in hand.
     */
    public static final String WEBSCOKETBIDDINGMODETYPELMIT = "Y";
    public static final String WEBSCOKETBIDDINGMODETYPENOLMIT = "N";
    public static final String LOCKBIDDING = "LOCKBIDDING";// 锁价
    public static final String ACTIVITYSTART = "START";// 交易开始,请进入竞价界面
    public static final String SUCCESS_CODE = "000000";// 成功状态码
    public static final String SUCCESSCODE = "000";// 成功

    /*********************************** Start 活动属性 *********************************************/
    public static final String ACTSERIAL = "ACT";
    public static final String AGRSERIAL = "AGR";
    /**
     * "FQ" joins the letters of qualifiesDeposit and fullDeposit below. The frozen and thawed
     * codes follow the same pattern: a D or J prefix before A, Q or F.
     */
    public static final String AllDeposit = "FQ";    //全额保证金
    public static final String qualifiesDeposit = "Q";//资格保证金
    public static final String fullDeposit = "F";//全额保证金
    public static final String allfrozenDeposit = "DA";//冻结全部保证金
    public static final String frozenQualDeposit = "DQ";//冻结资格保证金
    public static final String frozenFullDeposit = "DF";//冻结全额保证金
    public static final String allthawDeposit = "JA";//解冻全部保证金
    public static final String thawQualDeposit = "JQ";//解冻资格保证金
    public static final String thawFullDeposit = "JF";//解冻全额保证金

    public static final String ModuleCode = "03";
    public static final String ChannelCode = "01";
    public static final String BankCode = "GD";

    //星期
    public static final String SUN = "星期日";
    public static final String SAT = "星期六";

    public static final String tradeBidding = "B";
    public static final String tradeDiss = "D";

    /**
     * final fixes only the array reference; any caller can still overwrite its elements, and that
     * change would be seen everywhere.
     */
    public static final String[] selectActCondition = {"日期", "时间点", "状态", "筛选"};
    public static final String[] selectCondition = {"方向", "品种", "关注", "更多"};
    public static final String[] selectObjectCondition = {"方向", "品种", "关注", "等级"};

    /**
     * Twenty-five upper-case column names in a fixed order. As with the label arrays above, the
     * elements themselves stay writable.
     */
    public static final String[] Targetfields =
            {"OBJECT_ID", "OBJECT_CODE", "ACTIVITY_NUM", "PACKAGE_ID", "DELIVERY_DATE", "PRODUCTION_PLACE",
                    "AMOUNT", "THRESHOLD_PRICE", "ANNUAL_OUTLET", "DELEGATE_ORIENTATION", "VARIETY_ID", "LEVEL_ID",
                    "DELIVERY_ID", "WAREHOUSE", "OBJECT_STATUS", "CONTRACT_TEMPLEID", "OBJECT_NUM", "GRAIN_DEPOT",
                    "GRAIN_NATURE", "PACKAGE_COMMENT", "DELIVERY_COMMENT", "OBJECT_SQUENCE", "OBJECT_LOCK",
                    "PUBLISH_ANNOUNCE", "QUALITY_NAME"};
    /***********************************
     *
     * 撮合状态
     *
     ************************************/
    public static final String ACTReady = "R";// 已选票,未开场
    public static final String ACTSign = "G";// 已排队待开场
    public static final String ACTWait = "W";// 执行未开始前的等待
    /**
     * Shares the letter "F" with fullDeposit, FailFlag and awaitSubmit.
     */
    public static final String ACTFreeze = "F"; // 可进入竞价界面
    /************************************
     *
     * 性质
     *
     *************************************/
    public static final String present = "P";// 即期
    public static final String history = "H";// 历史
    /***********************************
     *
     * 关注度
     *
     ************************************/
    public static final String collectFlag = "Y";// 关注
    public static final String notCollectFlag = "N";// 未关注
    public static final String NoramalStatus = "N";// 正常
    public static final String UnavailableStatus = "U";//  已撤,作废
    /***********************************
     *
     * 竞价状态 I-竞价S-成交F-流拍Q-取消   F-结果已发送W,返回结果的各种中间状态
     *
     ************************************/
    public static final String TargetIng = "I";// 竞价中
    /**
     * TargetIng and BlockFlag are both "I", and FailFlag and awaitSubmit are both "F", so a stored
     * letter alone cannot tell these states apart.
     */
    public static final String SuccessFlag = "S";// 成交
    public static final String FailFlag = "F";// 流拍
    public static final String BlockFlag = "I";// 锁定
    public static final String awaitSubmit = "F";// 报价结果未提交
    /***********************************
     *
     * 黑白灰名单状态
     *
     ************************************/
    public static final String WhiteList = "W";// 白名单
    public static final String BlackList = "B";// 黑名单
    public static final String NormalList = "N";// 未办理名单
    /*
     * 文件属性
     */
    public static final String ObjectAttachment = "O";//标的物
    public static final String ActicityAttachment = "A";//活动

    public static final String AttachmentNormal = "N";//正常
    public static final String AttachmentInvalid = "I";//无效

    //规则
    public static final String ObjRule = "O";//标的物规则

    public static final String ActRule = "A";//活动规则

    //活动状态
    public static final String ActivityOpen = "O";
    public static final String ActivityNorm = "N";

    //鉴权为准时的活动时间段
    public static final String TimeisVaild = "Y";
    public static final String TimeisUnVaild = "N";

    public static final String Object = "object";

    //过滤
    public static final int sectionSize = 999;

    public static final String ProductId = "sgtc";

    /**
     * Holds "W", "H" and "I", the same three letters used as the actStatus keys below. The field
     * is not final, so the array reference itself can be replaced at runtime.
     */
    public static String[] status = {WhiteList, history, TargetIng};

    //向java界面发消息使用
    public static final String operateTypeUpdate = "U";//有更新
    public static final String operateTypeInsert = "I";//有插入

    public static final String dictionaryStatusY = "Y";//状态有效

    /**
     * The final references point to ordinary mutable HashMaps. Any put or remove after class
     * initialisation changes the table for every reader.
     */
    public static final Map<String, String> direction = new HashMap<>();
    public static final Map<String, String> attention = new HashMap<>();
    public static final Map<String, String> more = new HashMap<>();
    public static final Map<String, String> actStatus = new HashMap<>();
    public static final String AnnounceRedisKey = "ANNOUNCE_LIST";

    static {
        direction.put("B", "采购");
        direction.put("S", "销售");

        attention.put("Y", "已关注");
        attention.put("N", "未关注");

        more.put("P", "我发布的");
        more.put("J", "可参与的");

        actStatus.put("I", "已开场");
        actStatus.put("W", "未开场");
        actStatus.put("H", "已经结束");
    }
}
