/*
 * Report payload: Type lists what can be reported, and the six string fields describe the reported
 * item. getForm turns them into a signed form. The Parcelable members pass the same object through
 * a Parcel, writing and reading the six strings in one fixed order.
 */
package com.valvanor.tiananyungu.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.StringUtil;

public class ReportModel extends BaseModel implements Parcelable {
    /**
     * The constant names equal the report strings in PushMsg1, such as TopicReport.
     */
    public enum Type {
        TopicReport, // 用于帖子举报
        TopicCommentReport, // 用于帖子评论举报
        ActivityReport, // 用于活动举报
        ActivityCommentReport // 用于活动评论
    }

    public String publishPerson;//发布人
    public String publishTime;//发布时间
    public String reportTypeId;//举报类型 见{@link ReportType}
    public String sourceId;//举报内容的ID
    public String sourceName;//内容的名称
    public String additionalContent;//其它需要补充的内容信息

    /**
     * Each call takes a fresh timestamp and access token and signs them together, so the form
     * reflects the token and time at the moment it is built.
     */
    public FormEncodingBuilder getForm() {
        FormEncodingBuilder form = new FormEncodingBuilder();
        String st = StringUtil.getTimestamp();
        String at = StringUtil.getAccessToken();
        String signature = StringUtil.computeSignature(st, at);
        form.add("access_token", at);
        form.add("st", st);
        form.add("signature", signature);
        // The park id comes from the selected park at call time, not from a field, so the report
        // goes to whichever park is selected when the form is built.
        form.add("parkId", PrefUtil.getSelectedPark().id);
        form.add("publishPerson", publishPerson);
        form.add("publishTime", publishTime);
        form.add("reporyTypeId", reportTypeId);
        form.add("sourceId", sourceId);
        form.add("sourceName", sourceName);
        form.add("additionalContent", additionalContent);
        return form;
    }

    public ReportModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor exactly. Both handle publishPerson,
     * publishTime, reportTypeId, sourceId, sourceName and additionalContent in that sequence, so a
     * new field must go at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.publishPerson);
        dest.writeString(this.publishTime);
        dest.writeString(this.reportTypeId);
        dest.writeString(this.sourceId);
        dest.writeString(this.sourceName);
        dest.writeString(this.additionalContent);
    }

    protected ReportModel(Parcel in) {
        this.publishPerson = in.readString();
        this.publishTime = in.readString();
        this.reportTypeId = in.readString();
        this.sourceId = in.readString();
        this.sourceName = in.readString();
        this.additionalContent = in.readString();
    }

    public static final Parcelable.Creator<ReportModel> CREATOR = new Parcelable.Creator<ReportModel>() {
        @Override
        public ReportModel createFromParcel(Parcel source) {
            return new ReportModel(source);
        }

        @Override
        public ReportModel[] newArray(int size) {
            return new ReportModel[size];
        }
    };
}
