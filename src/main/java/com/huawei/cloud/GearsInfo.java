/*
 * Plain holder for one cell's network, country, area, id and radio type.
 */
package com.huawei.cloud;

public class GearsInfo {
	public String mobileNetworkCode;
	public int locationAreaCode;
	public int cellId;
	public String mobileCountryCode;
	public String radioType;
}
