/*
 * Holds one downloaded category: its name, short name, global name and the products under it.
 * DownLoadManager.generalCategory saves the category first, then saves each product in this list
 * under the new category id.
 */
package com.meldavo.mis.online.donwload.dirBean;

import java.util.List;

public class DownLoadCatogry
{
	public DownLoadCatogry()
	{
		super();
	}
	private String name;
	private List<DownLoadProduct> list;
	private String globalName;
	private String shortName;
	/**
	 * Keeps the passed list itself rather than a copy, so later changes made by the caller show
	 * through getList.
	 */
	public DownLoadCatogry(String name, List<DownLoadProduct> list,
			String globalName, String shortName)
	{
		this.name = name;
		this.list = list;
		this.globalName = globalName;
		this.shortName = shortName;
	}
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public List<DownLoadProduct> getList()
	{
		return list;
	}
	public void setList(List<DownLoadProduct> list)
	{
		this.list = list;
	}
	public String getGlobalName()
	{
		return globalName;
	}
	public void setGlobalName(String globalName)
	{
		this.globalName = globalName;
	}
	public String getShortName()
	{
		return shortName;
	}
	public void setShortName(String shortName)
	{
		this.shortName = shortName;
	}
}
