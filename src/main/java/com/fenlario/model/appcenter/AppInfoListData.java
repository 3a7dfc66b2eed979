/*
 * Holds two groups of app entries, one for the manager list and one for the market list, next to a
 * network error flag. The accessors store and return the references they are given.
 */
package com.fenlario.model.appcenter;

import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

public class AppInfoListData implements SnsType, Serializable
{

	private static final long serialVersionUID = 1L;

	/**
	 * 经典管家应用列表
	 */
	private Group<AppInfo> managerAppInfos;

	/**
	 * 应用集市列表
	 */
	private Group<AppInfo> marketAppInfos;
	
	/**
	 * This flag is public and has no accessor, so callers read and write it directly. It stays
	 * false unless a caller sets it.
	 */
	public boolean netError;
	
	

	public Group<AppInfo> getManagerAppInfos()
	{
		return managerAppInfos;
	}

	public void setManagerAppInfos(Group<AppInfo> managerAppInfos)
	{
		this.managerAppInfos = managerAppInfos;
	}

	public Group<AppInfo> getMarketAppInfos()
	{
		return marketAppInfos;
	}

	public void setMarketAppInfos(Group<AppInfo> marketAppInfos)
	{
		this.marketAppInfos = marketAppInfos;
	}

}
