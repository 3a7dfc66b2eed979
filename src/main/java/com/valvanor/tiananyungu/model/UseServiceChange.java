package com.valvanor.tiananyungu.model;

public class UseServiceChange {

    /**
     * true - 重新获取网络数据
     * false - 不获取
     */
    public boolean isFreash;

    public UseServiceChange(boolean isFreash) {
        this.isFreash = isFreash;
    }
}
