/*
 * Empty base for event classes, inheriting JSON output from BaseModel.
 */
package com.valvanor.tiananyungu.model;

public class BaseEvent extends BaseModel {
}
