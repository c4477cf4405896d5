/*
 * Holds one downloaded attribute group: its name, global name, type code, the options in the
 * group, and the global name of the option selected by default. DownLoadManager.generateAttributes
 * turns each instance into a stored product attribute with its sub-attributes.
 */
package com.meldavo.mis.online.donwload.dirBean;

import java.util.List;

public class DownLoadAttributeArray {
	public DownLoadAttributeArray(String name, String globalName,
			String defaultSelect, String type, List<DownLoadAttribute> list) {
		this.name = name;
		this.globalName = globalName;
		this.defaultSelect = defaultSelect;
		this.type = type;
		this.list = list;
	}
	public DownLoadAttributeArray() {
		super();
	}
	private String name;
	private String globalName;
	private String defaultSelect;
	private String type;
	private List<DownLoadAttribute> list;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getGlobalName() {
		return globalName;
	}
	public void setGlobalName(String globalName) {
		this.globalName = globalName;
	}
	public String getDefaultSelect() {
		return defaultSelect;
	}
	public void setDefaultSelect(String defaultSelect) {
		this.defaultSelect = defaultSelect;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public List<DownLoadAttribute> getList() {
		return list;
	}
	public void setList(List<DownLoadAttribute> list) {
		this.list = list;
	}
	@Override
	public String toString() {
		// Summarises the group without its type or options; a null field prints as "null".
		return "["+name+",golbalName= "+globalName+",defaultSelect ="+defaultSelect+"]";
	}
}
