/*
 * Declares the reads that record parsers make from a metafile stream: scalars of several widths,
 * colours, points, rects, a matrix and byte runs. Parsers in this document call it from
 * parseRecord in the order of the record's fields, so each call advances the stream and a skipped
 * read shifts every later field.
 */
package com.lanrobex.emf.stream;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import java.io.IOException;

/**
 * Reads the values of a metafile record: integers in the stream's byte order, points, rects,
 * colours and matrices.
 */
public interface DataReader
{
	int readCountedByte() throws IOException;

	int readCountedBytes(byte[] dst) throws IOException;

	void skipBytes(int len) throws IOException;

	void setMatrix(Matrix matrix);

	/**
	 * SetWindowOrgExRecord and SetViewportOrgExRecord call this with false for their origin
	 * points.
	 */
	Point readPoint(boolean inflate) throws IOException;

	Point readPoint() throws IOException;

	Point[] readPoints(int len) throws IOException;

	/**
	 * Used where coordinates are stored as shorts, as in PolyPolyline16Record and the WMF
	 * PolyPolygonRecord, while readPoints serves the full-width layouts.
	 */
	Point[] readShortPoints(int len) throws IOException;

	void readBytesInto(int len, byte[] dst, int offset) throws IOException;

	byte[] readBytes(int len) throws IOException;

	byte[] readByteArray(int len) throws IOException;

	boolean readBoolean() throws IOException;

	byte readByte() throws IOException;

	int readColor() throws IOException;

	int[] readIntArray(int len) throws IOException;

	int readDword() throws IOException;

	String readUtf16String(int len) throws IOException;

	float readFloat() throws IOException;

	int readInt() throws IOException;

	Matrix readMatrix() throws IOException;

	Rect readRectShort() throws IOException;

	Rect readRect() throws IOException;

	short readShort() throws IOException;

	int readUnsignedShort() throws IOException;

	Rect readExtent() throws IOException;

	int readUnsignedInt() throws IOException;

	int readSize() throws IOException;

	int readUnsignedByte() throws IOException;

	long readUInt32() throws IOException;

	int readUInt16() throws IOException;

	int readWord() throws IOException;
}
