/*
 * Decodes primitive and Android graphics values from the input, in the byte order chosen by
 * littleEndian, building multi-byte values from single bytes taken through the subclass's counted
 * reads. While reading points it also keeps a running bounding box in maxX, minX, maxY and minY.
 * Once setMatrix has been called, each point is first passed through that matrix. Points read
 * before setMatrix are never revisited, so setMatrix has to come before the points it should
 * affect.
 */
package com.lanrobex.emf.stream;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base class for reading values from a stream.
 *
 */
public abstract class StreamReader implements DataReader
{

	protected InputStream input;
	
	protected boolean littleEndian;
	
	/**
	 * Row-major 3x3 values, starting as the identity; only the first two rows are used when
	 * transforming points.
	 */
	protected float[] matrix = new float[]{1, 0, 0, 0, 1, 0, 0, 0, 1};
	protected boolean matrixSet = false;
	
	//bounds of all points read so far
    public float maxX = -9.223372E18F;
    /**
     * The starting minimum and maximum values are ordered so that the first updateBounds call
     * overwrites all four.
     */
    public float minX = 9.223372E18F;
    public float maxY = -9.223372E18F;
    public float minY = 9.223372E18F;
	
	private Point includePoint(int x, int y)
	{
		this.updateBounds(x, y);
		return new Point(x, y);
	}

	private int readInt32() throws IOException
	{
		int b1 = readUnsignedByte();
		int b2 = readUnsignedByte();
		int b3 = readUnsignedByte();
		int b4 = readUnsignedByte();
		// Little-endian puts the first byte lowest: bytes 01 02 00 00 give 513 little-endian and
		// 16908288 big-endian.
		return !littleEndian ? (b1 << 24) + (b2 << 16) + (b3 << 8) + b4 : (b4 << 24) + (b3 << 16) + (b2 << 8) + b1;
	}
	
	@Override
	public final Point readPoint(boolean inflate) throws IOException
	{
		int x = readInt32();
		int y = readInt32();
		
		// Only inflate true grows the bounding box; readPoint() and readPoints always pass true.
		if (inflate)
		{
			return includePoint(x, y);
		}
		else
		{
			return new Point(x, y);
		}
	}

	//grows the bounds to include the point, transformed by the matrix if one was set
	public final void updateBounds(float x, float y)
	{
		// x becomes matrix[0]*x + matrix[1]*y + matrix[2], and y becomes matrix[3]*x + matrix[4]*y
		// + matrix[5]. With a pure translation of (10, 5), point (1, 1) is counted as (11, 6).
		if (matrixSet)
		{
			float newX = matrix[0] * x + matrix[1] * y + matrix[2];
			float y2 = matrix[3] * x + matrix[4] * y + matrix[5];
			x = newX;
			y = y2;
		}
		if (x > maxX)
			maxX = x;
		if (y > maxY)
			maxY = y;
		if (x < minX)
			minX = x;
		if (y < minY)
			minY = y;
	}
	
	@Override
	public final void readBytesInto(int len, byte[] dst, int offset)
			throws IOException
	{
		final int buffSize = 2048;
		
		// Reads in 2048-byte chunks with a final chunk of len % 2048, so len 5000 reads 2048, 2048
		// and then 904, each copied into dst at i + offset. Below 2048 the buffer starts null and
		// is replaced on the first pass.
		byte[] buffer = len-buffSize >= 0 ? new byte[buffSize] : null;

		for (int i = 0; i < len; i += buffSize)
		{
			if (i > len-buffSize)
				buffer = new byte[len % buffSize];
			int read = readCountedBytes(buffer);
						
			if (read > 0)
				System.arraycopy(buffer, 0, dst, i + offset, read);
		}
	}

	@Override
	public final void setMatrix(Matrix matrix)
	{
		// getValues copies the nine values out, so later changes to the caller's Matrix do not
		// affect the bounds.
		matrix.getValues(this.matrix);
		matrixSet = true;
	}


	@Override
	public final byte[] readBytes(int len) throws IOException
	{
		byte[] dst = new byte[len];
		readBytesInto(len, dst, 0);
		return dst;
	}
	
	@Override
	public final byte[] readByteArray(int len) throws IOException
	{
		byte[] dst = new byte[len];
		for (int i = 0; i < dst.length; i++)
		{
			dst[i] = readByte();
		}
		return dst;
	}
	
	@Override
	public final boolean readBoolean() throws IOException
	{
		return readByte() != 0;
	}
	
	@Override
	public final Point[] readPoints(int len) throws IOException
	{
		Point[] p = new Point[len];
		
		for (int i = 0; i < p.length; i++)
		{
			p[i] = readPoint(true);
		}
		
		return p;
	}
	
	@Override
	public final byte readByte() throws IOException
	{
		int val = readCountedByte();
		if (val < 0)
			throw new EOFException();

		return (byte)val;
	}

	@Override
	public final Point[] readShortPoints(int len) throws IOException
	{
		Point[] p = new Point[len];
		
		for (int i = 0; i < p.length; i++)
		{
			// Short coordinates are sign-extended 16-bit values, and they always enter the bounds.
			p[i] = includePoint(readShort(), readShort());
		}
		
		return p;
	}
	
	@Override
	public final int readColor() throws IOException
	{
		int r = this.readUnsignedByte();
		int g = this.readUnsignedByte();
		int b = this.readUnsignedByte();
		//reserved byte
		this.readByte();
		
		// Color.rgb sets alpha to 255, so the reserved fourth byte never affects the result.
		return Color.rgb(r, g, b);
	}

	@Override
	public final int[] readIntArray(int len) throws IOException
	{
		int[] array = new int[len];
		for (int i = 0; i < len; i++)
		{
			// Each element is one unsigned byte, 0 to 255, not a 32-bit value.
			int res = readCountedByte();
			if (res < 0)
				throw new EOFException();
			array[i] = res;
		}

		return array;
	}

	@Override
	public final int readDword() throws IOException
	{
		// The unsigned value is cast down, so 0xFFFFFFFF returns -1; readUnsignedInt and readSize
		// behave the same way.
		return (int)readUInt32();
	}

	@Override
	public final String readUtf16String(int len) throws IOException
	{
		// len counts UTF-16 code units. All 2*len bytes are consumed, but decoding stops at the
		// first zero unit, so len 4 with bytes 41 00 42 00 00 00 00 00 yields "AB". The text is
		// always decoded as UTF-16LE, whatever littleEndian says.
		len *= 2;
		byte[] raw = readBytes(len);
		int i = 0;
		while (i < len)
		{
			if (raw[i] == 0 && raw[i + 1] == 0)
			{
				len = i;
				break;
			}
			i += 2;
		}

		return new String(raw, 0, len, "UTF-16LE");
	}

	@Override
	public final float readFloat() throws IOException
	{
		return Float.intBitsToFloat(readInt32());
	}

	@Override
	public final int readInt() throws IOException
	{
		return readInt32();
	}
	
	@Override
	public final Matrix readMatrix() throws IOException
	{
		Matrix matrix = new Matrix();
		float[] fValues = new float[]
		{
				Float.intBitsToFloat(readInt32()), Float.intBitsToFloat(readInt32()), Float.intBitsToFloat(readInt32()),
				Float.intBitsToFloat(readInt32()), Float.intBitsToFloat(readInt32()), Float.intBitsToFloat(readInt32()), 0, 0, 1
		};
		// Stream floats 1,2,3,4,5,6 end up as 1,2,5,3,4,6. The fifth float becomes the x
		// translation, the third and fourth fill the second row, and the sixth is the y
		// translation.
		float swap = fValues[2];
		fValues[2] = fValues[4];
		fValues[4] = fValues[3];
		fValues[3] = swap;
		matrix.setValues(fValues);
		return matrix;
	}
	
	@Override
	public final Point readPoint() throws IOException
	{
		return readPoint(true);
	}
	
	@Override
	public final Rect readRectShort() throws IOException
	{
		// Unlike readRect, coordinates here are unsigned 16-bit, from 0 to 65535.
		return new Rect(readUInt16(), readUInt16(), readUInt16(), readUInt16());
	}
	
	@Override
	public final Rect readRect() throws IOException
	{
		return new Rect(readInt32(), readInt32(), readInt32(), readInt32());
	}
	
	@Override
	public final short readShort() throws IOException
	{
		int b1 = readUnsignedByte();
		int b2 = readUnsignedByte();

		return !littleEndian ? (short)((b1 << 8) + b2) : (short)(b1 + (b2 << 8));
	}
	
	@Override
	public final int readUnsignedShort() throws IOException
	{
		int b1;
		int b2;
		if ( !littleEndian )
		{
			b1 = readByte();
			b2 = readUnsignedByte();
		}
		else
		{
			b1 = readUnsignedByte();
			b2 = readByte();
		}
		return !littleEndian ? (b1 << 8) | b2 : b1 | (b2 << 8);
	}
	
	@Override
	public final Rect readExtent() throws IOException
	{
		return new Rect(0, 0, readInt32(), readInt32());
	}
	
	@Override
	public final int readUnsignedInt() throws IOException
	{
		return (int)readUInt32();
	}

	@Override
	public final int readSize() throws IOException
	{
		return (int)readUInt32();
	}

	@Override
	public final int readUnsignedByte() throws IOException
	{
		int res = readCountedByte();

		if (res < 0)
			throw new EOFException();

		return res;
	}

	@Override
	public final long readUInt32() throws IOException
	{
		long b1 = readUnsignedByte();
		long b2 = readUnsignedByte();
		long b3 = readUnsignedByte();
		long b4 = readUnsignedByte();

		return !littleEndian ? (b1 << 24) + (b2 << 16) + (b3 << 8) + b4 : (b4 << 24) + (b3 << 16) + (b2 << 8) + b1;
	}

	@Override
	public final int readUInt16() throws IOException
	{
		int b1 = readUnsignedByte();
		int b2 = readUnsignedByte();

		return !littleEndian ? (b1 << 8) + (b2) : (b2 << 8) + b1;
	}

	@Override
	public final int readWord() throws IOException
	{
		return readUInt16();
	}

	public final InputStream getInputStream()
	{
		return input;
	}
}
