/*
 * Describes one file attached to a task as a serializable bean with plain getters and setters, and
 * adds two static checks that test a file extension against string arrays from the app resources.
 * The checks need a Context only to reach those resources and read no instance field, so they can
 * be used before any item exists.
 */
package com.fenlario.model.task;

import android.content.Context;

import com.valvanor.tiananyungu.R;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class TaskFileItem implements Serializable {
    /**
     * An explicit serialVersionUID means Java serialization compares this value instead of
     * computing one from the class shape.
     */
    private static final long serialVersionUID = 1L;
    int id;
    int categoryId;
    int createMbrId;
    String createMbrName;
    int extId;
    /**
     * Held as an int, so a size above Integer.MAX_VALUE, about 2 GB, can't be stored here.
     */
    int fileBytes;
    String filePath;
    int isDel;
    String originalFileName;
    int ownerOrgId;
    String createTime;
    String swfpath;
    String shortpath;
    String fileType;
    String saveOperation;

    /**
     * Loads the attachfileExt array on every call and matches with List.contains, which is exact
     * and case-sensitive; whether the argument needs a leading dot depends on how the array
     * entries are written.
     */
    public static boolean isAttachment(Context context, String fileExtension) {
        List<String> list = Arrays.asList(context.getResources().getStringArray(R.array.attachfileExt));

        return list.contains(fileExtension);
    }
    /**
     * Same lookup against picfileExt; the two arrays are checked independently, so these methods
     * don't exclude each other.
     */
    public static boolean isPicture(Context context, String fileExtension) {
        List<String> list = Arrays.asList(context.getResources().getStringArray(R.array.picfileExt));

        return list.contains(fileExtension);
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public int getCategoryId() {
        return categoryId;
    }
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
    public int getCreateMbrId() {
        return createMbrId;
    }
    public void setCreateMbrId(int createMbrId) {
        this.createMbrId = createMbrId;
    }
    public String getCreateMbrName() {
        return createMbrName;
    }
    public void setCreateMbrName(String createMbrName) {
        this.createMbrName = createMbrName;
    }

    public int getExtId() {
        return extId;
    }
    public void setExtId(int extId) {
        this.extId = extId;
    }
    public int getFileBytes() {
        return fileBytes;
    }
    public void setFileBytes(int fileBytes) {
        this.fileBytes = fileBytes;
    }
    public String getFilePath() {
        return filePath;
    }
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    public int getIsDel() {
        return isDel;
    }
    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }
    public String getOriginalFileName() {
        return originalFileName;
    }
    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }
    public int getOwnerOrgId() {
        return ownerOrgId;
    }
    public void setOwnerOrgId(int ownerOrgId) {
        this.ownerOrgId = ownerOrgId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public String getSwfpath() {
        return swfpath;
    }

    public void setSwfpath(String swfpath) {
        this.swfpath = swfpath;
    }
    public String getShortpath() {
        return shortpath;
    }

    public void setShortpath(String shortpath) {
        this.shortpath = shortpath;
    }
    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
    public String getSaveOperation() {
        return saveOperation;
    }
    public void setSaveOperation(String saveOperation) {
        this.saveOperation = saveOperation;
    }

}
