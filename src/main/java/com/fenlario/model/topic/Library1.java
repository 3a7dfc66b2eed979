/*
 * Models one first-level library entry with its title, counts, owner ID and two lists of
 * LisbrarySecond items, the second-level entries and the newly uploaded ones. Both lists start
 * empty rather than null, so a new object can be iterated at once unless a setter or the
 * deserializer replaces a list with null.
 */
package com.fenlario.model.topic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Library1 implements Serializable {
    /**
     * A fixed non-default UID; changing it makes stored Library1 objects fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1413662336814594333L;
   private int id;
   private String oneTitle;
   private int count;
   private int userId;
   private List<LisbrarySecond> librarySecond=new ArrayList<LisbrarySecond>();
   private int sCid;
   private List<LisbrarySecond> newUploadList=new ArrayList<LisbrarySecond>();
   private int sancount;
   
   public int getId() {
       return id;
   }
   public void setId(int id) {
       this.id = id;
   }
   public String getOneTitle() {
       return oneTitle;
   }
   public void setOneTitle(String oneTitle) {
       this.oneTitle = oneTitle;
   }
   public List<LisbrarySecond> getLibrarySecond() {
       return librarySecond;
   }
   /**
    * Keeps the given list reference, so later changes the caller makes to that list show up here
    * too.
    */
   public void setLibrarySecond(List<LisbrarySecond> librarySecond) {
       this.librarySecond = librarySecond;
   }
public int getCount() {
    return count;
}
public void setCount(int count) {
    this.count = count;
}
public int getUserId() {
    return userId;
}
public void setUserId(int userId) {
    this.userId = userId;
}
public int getsCid() {
    return sCid;
}
public void setsCid(int sCid) {
    this.sCid = sCid;
}
public List<LisbrarySecond> getNewUploadList() {
    return newUploadList;
}
public void setNewUploadList(List<LisbrarySecond> newUploadList) {
    this.newUploadList = newUploadList;
}
public int getSancount() {
    return sancount;
}
public void setSancount(int sancount) {
    this.sancount = sancount;
}
   
   
}
