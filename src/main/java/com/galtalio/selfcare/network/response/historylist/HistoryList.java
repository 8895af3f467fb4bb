/*
 * Gson-mapped response holding a result code and a list of lists of History entries read from the
 * JSON key historyByDate; the setters and getters only store and return the references.
 */
package com.galtalio.selfcare.network.response.historylist;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HistoryList {

	@SerializedName("code")
	private String code;

	@SerializedName("historyByDate")
	private List<List<History>> histories;


	public String getCode() {
		return code;
	}

	public List<List<History>> getHistories() {
		return histories;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setHistories(List<List<History>> histories) {
		this.histories = histories;
	}

}
