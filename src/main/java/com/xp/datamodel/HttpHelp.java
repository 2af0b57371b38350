/*
 * Server base address and endpoint paths; each path starts with a slash, so it joins onto URl by
 * plain concatenation, e.g. URl + GET_INFO.
 */
package com.xp.datamodel;

public class HttpHelp {
	//服务器
	public static final String URl="http://www.rental.example/httpservices/client";

	//获取基础信息
	public static final String GET_BATCH="/baseinfo/getbatch";
	public static final String GET_INFO="/baseinfo/get";
	public static final String GET_SHORTEST="/baseinfo/getshortest";
	//获取自行车信息
	public static final String DEVICE_INFO="/deviceinfo/getbatch";
}
