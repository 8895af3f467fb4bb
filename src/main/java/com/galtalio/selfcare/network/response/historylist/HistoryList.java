package com.galtalio.selfcare.network.response.historylist;

import json.JsonKey;

import java.util.List;

public class HistoryList {

	@JsonKey("code")
	private String code;

	@JsonKey("historyByDate")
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
