package com.sohu.suishenkan.constants;

/**
 * min and max sit first and last, bracketing the status codes.
 */
public enum ErrorFromServer {
	min, OK, // 200OK
	Fail, // 服务器返回的失败码
	NetIO, // 网络IO异常
	Timeout, // 网络IO超时
	Encode, // 编码失败
	ParamNull, // 传入的参数为空
	Url, // 异常的url请求
	max,
}
