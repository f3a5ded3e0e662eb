/*
 * Keeps the raw bytes of each compound-document stream in static fields shared by the whole
 * process. PptDocumentParser fills them on parse and its reset clears them to null. readStream
 * sizes a buffer from the reader's reported size and reads the stream in one call.
 */
package com.lanrobex.office.powerpoint.runtime.document;

import com.lanrobex.office.powerpoint.io.blocks.CompoundDocument;
import com.lanrobex.office.powerpoint.io.reader.StreamReader;
import com.lanrobex.office.powerpoint.io.file.SeekableStream;

/**
 * PowerPoint文档中的各种流.<br>
 *
 */
public final class DocumentStreams {
	//文档记录流
	public static byte[] documentStream;
	//用户信息流
	public static byte[] currentUserStream;
	//嵌套图片流
	public static byte[] picturesStream;
	//文档摘要流
	public static byte[] summaryInformationStream;
	//文档概要流
	public static byte[] documentSummaryInformationStream;
	/**
	 * 读取复合文档中指定名称的流, 读取失败时返回空数组.
	 */
	public static byte[] readStream(CompoundDocument doc, String name) {
		byte[] buf;
		try {
			StreamReader reader = doc.openStream(name);
			SeekableStream seekable = reader.getStream();
			
			buf = new byte[reader.getSize()];
			seekable.read(buf);
		} catch (Exception e) {
			// A missing stream or any read failure yields a zero-length array, never null, so
			// callers test length rather than catch.
			buf = new byte[0];
		}
		return buf;
	}
}
