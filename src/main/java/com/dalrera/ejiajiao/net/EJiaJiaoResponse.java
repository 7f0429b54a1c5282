/*
 * Read-only envelope whose T is fixed at parse time, as UpdateManager does with a TypeToken for an
 * array of maps.
 */
package com.dalrera.ejiajiao.net;

/**
 * The backend's answer to every request: code 1 is success, detail is the text to show and data
 * the payload.
 */
public class EJiaJiaoResponse<T> {

	private int code;
	private String detail;
	private T data;

	public int getCode() {
		return code;
	}

	public String getDetail() {
		return detail;
	}

	public T getData() {
		return data;
	}
}
