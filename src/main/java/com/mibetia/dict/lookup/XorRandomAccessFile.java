/*
 * Reads a file with RandomAccessFile, XORing each byte returned by read(byte[], int, int) with the
 * low 8 bits of key.
 */
package com.mibetia.dict.lookup;

import android.os.Build;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class XorRandomAccessFile extends RandomAccessFile {

	private int key;
	
	public XorRandomAccessFile(String path,String mode,int key) throws FileNotFoundException{
		super(path,mode);
		this.key = key;
	}
	
	@Override
	public int read(byte[] buffer) throws IOException {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
			return super.read(buffer);
		else
			return read(buffer, 0, buffer.length);
	}
	
	@Override
	public int read(byte[] buffer,int offset,int length) throws IOException {
		int readBytes = super.read(buffer,offset,length);
		// At end of file readBytes is -1, so the loop does nothing.
		for (int i = offset; i < offset + readBytes; i++) {
			buffer[i] ^= key;
		}
		return readBytes;
	}

}
