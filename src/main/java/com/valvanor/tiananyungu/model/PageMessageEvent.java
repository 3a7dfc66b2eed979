/*
 * Event carrying a page position and an optional second position. The no-argument constructor
 * leaves both at 0, and the one-argument constructor sets only position.
 */
package com.valvanor.tiananyungu.model;

public class PageMessageEvent extends BaseEvent {

    public int position;

    public PageMessageEvent(){

    }
    public PageMessageEvent(int position){
        this.position = position;
    }

    /**
     * Set only by the two-argument constructor; it stays 0 otherwise.
     */
    public int poitionBusinessViewPage;
    public PageMessageEvent(int position,int poitionBusinessViewPage){
        this.position = position;
        this.poitionBusinessViewPage = poitionBusinessViewPage;
    }

}
