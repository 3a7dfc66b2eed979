/*
 * Holds a schedule day-detail response: a result string plus the entity that Gson fills from the
 * JSON key "caleMain", so the Java field name differs from the key on the wire.
 */
package com.fenlario.model.schedule;

import com.google.gson.annotations.SerializedName;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

public class ScheduleDayDetailResult  implements SnsType,Serializable {

	private static final long serialVersionUID = 1L;
	private String result;
	
	/**
	 * The annotation, not the field name, decides which JSON key fills this field.
	 */
	@SerializedName("caleMain")
	private ScheduleDayDetailEntity scheduleDayDetailEntity;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public ScheduleDayDetailEntity getScheduleDayDetailEntity() {
		return scheduleDayDetailEntity;
	}

	public void setScheduleDayDetailEntity(
			ScheduleDayDetailEntity scheduleDayDetailEntity) {
		this.scheduleDayDetailEntity = scheduleDayDetailEntity;
	}
	
	
	
}
