/*
 * Stores the details of one reception requisition as strings and renders them as a short labelled
 * summary. getSummary calls the inherited addItem six times in a fixed order, taking each label
 * from a string resource and each value from a field. Start and end time are first combined by the
 * inherited getPeriod into a single entry. receptionDate and the visitors' province, city and
 * district are kept on the object but never enter the summary.
 */
package com.fenlario.model.requisiton;

import android.content.Context;

import com.valvanor.tiananyungu.R;

public class RequisitionReception extends Requisition {
	/**
	 * Numeric id here, whereas RequisitionMaster keeps its id as a String.
	 */
	int id;
	String endTime;
	String receptionDate;
	String startTime;
	String vistorsCity;
	String vistorsDistrict;
	String vistorsProvince;
	/**
	 * The visitor count is held as text, so no numeric check is made when it is set or summarised.
	 */
	String vistorsCount;
	String vistorsDetail;
	String vistorsList;
	String vistorsObjective;
	String accompanisList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAccompanisList() {
		return accompanisList;
	}

	public void setAccompanisList(String accompanisList) {
		this.accompanisList = accompanisList;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getReceptionDate() {
		return receptionDate;
	}

	public void setReceptionDate(String receptionDate) {
		this.receptionDate = receptionDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getVistorsCity() {
		return vistorsCity;
	}

	public void setVistorsCity(String vistorsCity) {
		this.vistorsCity = vistorsCity;
	}

	public String getVistorsCount() {
		return vistorsCount;
	}

	public void setVistorsCount(String vistorsCount) {
		this.vistorsCount = vistorsCount;
	}

	public String getVistorsDetail() {
		return vistorsDetail;
	}

	public void setVistorsDetail(String vistorsDetail) {
		this.vistorsDetail = vistorsDetail;
	}

	public String getVistorsDistrict() {
		return vistorsDistrict;
	}

	public void setVistorsDistrict(String vistorsDistrict) {
		this.vistorsDistrict = vistorsDistrict;
	}

	public String getVistorsList() {
		return vistorsList;
	}

	public void setVistorsList(String vistorsList) {
		this.vistorsList = vistorsList;
	}

	public String getVistorsObjective() {
		return vistorsObjective;
	}

	public void setVistorsObjective(String vistorsObjective) {
		this.vistorsObjective = vistorsObjective;
	}

	public String getVistorsProvince() {
		return vistorsProvince;
	}

	public void setVistorsProvince(String vistorsProvince) {
		this.vistorsProvince = vistorsProvince;
	}

	@Override
	public String getSummary(Context context) {
		// Unlike RequisitionMaster.getSummary, there is no empty-input check and no trimming of a
		// trailing break. All six entries are passed even when their values are null, leaving
		// addItem to decide how such entries appear.
		StringBuffer sb = new StringBuffer();
		addItem(context, sb, R.string.reception_vistors_objective,
				vistorsObjective);
		addItem(context, sb, R.string.reception_vistors_count, vistorsCount);
		addItem(context, sb, R.string.reception_accompanis_list, accompanisList);
		addItem(context, sb, R.string.reception_vistors_detail, vistorsDetail);
		addItem(context, sb, R.string.reception_vistors_list, vistorsList);
		// This entry merges two fields, so changing either startTime or endTime alters only this
		// one line of the summary.
		addItem(context, sb, R.string.reception_start_end_time,
				getPeriod(context, startTime, endTime));
		return sb.toString();
	}
}
