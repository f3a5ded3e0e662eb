/*
 * Application exception carrying a byte category and an integer code, built mostly through static
 * factories that sort a caught exception by its runtime type. ioException and networkException
 * test narrower classes before broader ones, and the order decides the category because
 * ConnectException is itself a SocketException and an IOException. serverException stores the
 * server's result state as the code and keeps its message.
 */
package cn.teltaren.ssp.exception;

import android.content.Context;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class AppException extends Exception {
	
	/** 网络错误 */
	public final static byte TYPE_NETWORK = 0X01;
	/** socket连接失败 */
	public final static byte TYPE_SOCKET = 0X02;
	/** http错误 */
	public final static byte TYPE_HTTP_CODE = 0X03;
	
	public final static byte TYPE_HTTP_ERROR = 0X04;	
	/** IO错误*/
	public final static byte TYPE_IO = 0X06;
	/** 运行时异常错误 */
	public final static byte TYPE_RUN = 0X07;
	/** 数据保存失败 */
	public final static byte TYPE_SQL = 0X08;
	/**数据解析出错*/
	public final static byte TYPE_JSON_PARSE_ERROR = 0X05;
	
	/**服务器返回异常*/
	public final static byte TYPE_SERVER_ERROR = 0X09;

	public final static byte TYPE_NO_NETWORK = 0X10;
	
	/**
	 * One of the TYPE_* constants. It stays 0 when the no-argument or message-only constructor is
	 * used.
	 */
	private byte type;
	/**
	 * Holds the HTTP status for httpException(int), the server result state for serverException,
	 * and 0 for the other factories.
	 */
	private int code;
	/**log 开关：true为开 false为关*/
	private final static boolean Debug = false;

	public AppException(){}

	public AppException(String errorMessage) {
		super(errorMessage);
	}
	
	public AppException(String msg, byte type, int code) {
		super(msg);
		this.type = type;
		this.code = code;
	}

	public AppException(String msg, byte type) {
		super(msg);
		this.type = type;
	}
	
	/**
	 * Wraps excp as the cause. A null excp, as passed by httpException(int), leaves the exception
	 * with no cause.
	 */
	private AppException(byte type, int code, Exception excp) {
		super(excp);
		this.type = type;
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}

	public int getType() {
		return this.type;
	}

	public static AppException httpException(int code) {
		return new AppException(TYPE_HTTP_CODE, code, (Exception) null);
	}

	private static AppException httpException(Exception e) {
		return new AppException(TYPE_HTTP_ERROR, 0, e);
	}
	
	
	public static AppException jsonException(Exception e) {
			return new AppException(TYPE_JSON_PARSE_ERROR, 0, e);
	}

	private static AppException socketException(Exception e) {
		return new AppException(TYPE_SOCKET, 0, e);
	}

	/**
	 * Example: UnknownHostException gives TYPE_NETWORK, FileNotFoundException gives TYPE_IO, and a
	 * non-IO exception such as IllegalStateException falls through to TYPE_RUN.
	 */
	public static AppException ioException(Exception e) {
		if ((e instanceof UnknownHostException)
				|| (e instanceof ConnectException)) {
			return new AppException(TYPE_NETWORK,0,e);
		}
		if(e instanceof IOException){
			return new AppException(TYPE_IO,0,e);
		}
		return runException(e);
	}

	/**
	 * Example: HttpHostConnectException is a ConnectException, but the first test catches it as
	 * TYPE_HTTP_ERROR. A plain SocketException gives TYPE_SOCKET, and anything else, even a
	 * general IOException, falls back to TYPE_NETWORK.
	 */
	public static AppException networkException(Exception e) {
		if ((e instanceof ConnectTimeoutException)
				|| (e instanceof HttpHostConnectException)) {
			return httpException(e);
		}
		if ((e instanceof UnknownHostException)
				|| (e instanceof ConnectException)) {
			return new AppException(TYPE_NETWORK, 0, e);
		} 
		if (e instanceof SocketException) {
			return socketException(e);
		}
		return new AppException(TYPE_NETWORK, 0, e);
	}
	
	

	public static AppException runException(Exception e) {
		return new AppException(TYPE_RUN, 0, e);
	}

	public static AppException sqlException(Exception e) {
		return new AppException(TYPE_SQL, 0, e);
	}
	
	/**
	 * The argument order differs from the public constructor: the message comes second here, and
	 * result_state becomes the code.
	 */
	public static AppException serverException(int result_state,String message){
		return new AppException(message,TYPE_SERVER_ERROR, result_state);
	}

	
	private static void handleServerStateError(Context ctx, int error_result_sate,
			String message) {
	} 
	

		
}
