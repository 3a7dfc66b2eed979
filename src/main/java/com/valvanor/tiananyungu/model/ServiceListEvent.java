/*
 * Event carrying a service list and a refresh flag.
 */
package com.valvanor.tiananyungu.model;

import java.util.List;

/**
 * 事件
 */
public class ServiceListEvent {

    public List<ServiceItem> data;
    public boolean refresh;

    public ServiceListEvent(List<ServiceItem> serviceBeen) {
        refresh = true;
        data = serviceBeen;
    }

    /**
     * Leaves data null, so receivers must check it before use.
     */
    public ServiceListEvent(boolean isRefresh) {
        refresh = isRefresh;
    }
}
