/*
 * Holds public static settings that are not final, so any screen can read them and reassign them
 * at run time, and every other screen sees the new value.
 */
package com.dalrera.ejiajiao;

/**
 * Settings shared by the screens: the backend's address and the current location, which starts at
 * a default place in Beijing.
 */
public class Consts {

	/**
	 * Base address of the backend; every request path and stored image path is appended to it. It
	 * points at the stub server on this machine (stubs/server, README).
	 */
	public static String SERVER_URL = "http://localhost:8080";

	/**
	 * Current location, one field per part, so the coordinates and each address part can be
	 * updated separately; the city code is kept as a string.
	 */
	public static double CUR_LAT = 39.915;
	public static double CUR_LNG = 116.404;
	public static String CUR_PROVINCE = "北京市";
	public static String CUR_CITY = "北京市";
	public static String CUR_CITY_CODE = "131";
	public static String CUR_DISTRICT = "东城区";
	public static String CUR_STREET = "东长安街";
	public static String CUR_STREET_NUMBER = "1号";
}
