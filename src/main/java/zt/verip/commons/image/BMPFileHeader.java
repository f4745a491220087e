package zt.verip.commons.image;

/**
 * BMPFileHeader the file header of a bmp image
 */
public class BMPFileHeader {

	private byte[] data = new byte[14];

	private int size;

	private int offset;
    
    /**
     * Get the byte array of the file header
     * 
     * @return the byte array of the file header
     */
	public byte[] getData() {
		return data;
	}

    /**
     * Get the size of the file
     * 
     * @return the size of the file
     */
	public int getSize() {
		return size;
	}

    /**
     * Get the offset of the data in the file
     * 
     * @return the offset of the data in the file
     */
	public int getOffset() {
		return offset;
	}

	BMPFileHeader(int size, int offset) {
		this.size = size;
		this.offset = offset;
		data[0] = 0x42;
		data[1] = 0x4D;
		int value = size;
		data[2] = (byte) value;
		value >>>= 8;
		data[3] = (byte) value;
		value >>>= 8;
		data[4] = (byte) value;
		value >>>= 8;
		data[5] = (byte) value;
		value = offset;
		data[10] = (byte) value;
		value >>>= 8;
		data[11] = (byte) value;
		value >>>= 8;
		data[12] = (byte) value;
		value >>>= 8;
		data[13] = (byte) value;
	}
}
