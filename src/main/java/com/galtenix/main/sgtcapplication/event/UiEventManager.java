/*
 * Holds one static EventDelegate per screen refresh or navigation event, so any class can Add a
 * listener or Fire without passing references around. The private constructor keeps it from being
 * instantiated, and each delegate's type argument fixes the payload its listeners receive, with
 * plain EventArgs where none is needed.
 */
package com.galtenix.main.sgtcapplication.event;

public class UiEventManager {
    private UiEventManager() {

    }

    public final static EventDelegate<MainUnReadEventArgs> mainActivityFresh = new EventDelegate<>();//刷新主页面
    public final static EventDelegate<MainNewsMsgEventArgs> mainNewsActivityFresh = new EventDelegate<>();//刷新主页面
    public final static EventDelegate<EventArgs> personalInformationFresh = new EventDelegate<>();//刷新个人信息
    public final static EventDelegate<MainJumpTabEventArgs> mainJumpTabFresh = new EventDelegate<>();//主页跳转

    public final static EventDelegate<BiddingFieldEventArgs> BiddingFieldScreenFresh = new EventDelegate<>();//竞价场的筛选
    public final static EventDelegate<TransactionSimulationMyBidArgs> MyBidListViewFresh = new EventDelegate<>();//我的出价列表刷新
    public final static EventDelegate<EventArgs> endFotheField = new EventDelegate<>();//竞价场详情里的结束交易事件
    public final static EventDelegate<EventArgs> addressFresh = new EventDelegate<>();//地址的fresh
    public final static EventDelegate<AddressAndTitleEventArgs> addressAndTitleFresh = new EventDelegate<>();//地址和抬头的fresh

    public final static EventDelegate<EventArgs> closeFresh = new EventDelegate<>();//退市后更新
}
