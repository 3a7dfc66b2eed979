/*
 * Event that pairs a park entity with a Type telling receivers whether parks changed, were
 * refreshed or got a new logo.
 */
package com.valvanor.tiananyungu.model;

public class ParkRefreshEvent extends BaseEvent {
    public enum Type {
        change, //切换园区 || 修改关注的园区
        refresh, //下拉刷新
        logo //更换园区logo
    }

    public ParkList.ParkEntity data;
    public Type type;

    public ParkRefreshEvent(ParkList.ParkEntity data, Type type) {
        this.data = data;
        this.type = type;
    }
}
