/*
 * Immutable promotion record from the catalogue download: the server's global name, a display
 * name, a type, a strategy code and its parameter, all kept as the strings received.
 */
package com.meldavo.mis.online.donwload.dirBean;

/**
 * One downloaded promotion; strategy "1" = percent, "2" = money off, param its value.
 */
public class DownLoadPromotions {
	private String globalName;
	private String name;
	private String type;
	private String strategy;
	/**
	 * Read together with strategy; the same text is a percentage or an amount depending on that
	 * code.
	 */
	private String param;

	public DownLoadPromotions(String globalName, String name, String type, String strategy, String param) {
		this.globalName = globalName;
		this.name = name;
		this.type = type;
		this.strategy = strategy;
		this.param = param;
	}

	public String getGlobalName() {
		return globalName;
	}

	public String getName() {
		return name;
	}

	public String getStrategy() {
		return strategy;
	}

	public String getParam() {
		return param;
	}
}
