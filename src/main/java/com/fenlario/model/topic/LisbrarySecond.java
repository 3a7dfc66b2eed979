/*
 * Describes a second-level library item, the kind Library1 keeps in its lists: an ID, a title, a
 * category value fId, a file count, a quantity and an untyped particulars list. Accessors only
 * read and write the fields.
 */
package com.fenlario.model.topic;

import java.io.Serializable;
import java.util.List;

public class LisbrarySecond implements Serializable{

    private static final long serialVersionUID = -6455347892147531224L;
    //文件ID
    private int id;
    //文件名称
    private String twoTitle;
    //分类
    private int fId;
    // 文件数量,
    private int count;
    //数量
    private int quantity;
    /**
     * Typed as List<Object>, so Gson fills it with generic maps, strings or numbers instead of a
     * specific class, and readers must cast each element.
     */
    private List<Object> particularsList;

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getTwoTitle() {
        return twoTitle;
    }
    public void setTwoTitle(String twoTitle) {
        this.twoTitle = twoTitle;
    }
    public int getCount() {
        return count;
    }
    public void setCount(int count) {
        this.count = count;
    }
    public int getfId() {
        return fId;
    }
    public void setfId(int fId) {
        this.fId = fId;
    }
    public int getQuantity() {
        return quantity;
    }
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
    public List<Object> getParticularsList() {
        return particularsList;
    }
    public void setParticularsList(List<Object> particularsList) {
        this.particularsList = particularsList;
    }


}
