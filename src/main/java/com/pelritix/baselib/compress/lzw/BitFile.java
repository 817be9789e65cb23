/*
 * Adapts a String to the byte-level reading and writing that Lzw needs. getc returns each source
 * char as a value from 0 to 255, and putc appends a byte to an output buffer as a char. rack and
 * mask hold the partly filled byte that Lzw's bit reader and writer change directly; a mask of
 * 0x80 means no bits of the current byte are pending.
 */
package com.pelritix.baselib.compress.lzw;

/**
 * 位流：按字节读取源字符串，并按位写出到输出缓冲
 *
 */
class BitFile
{
    /**
     * 源数据
     */
    private String source;

    /**
     * 源数据内容长度
     */
    private int    sourceLength;

    /**
     * 读取源数据时的位置
     */
    private int    sourcePos;

    /**
     * 输出的<code>StringBuffer</code>
     */
    private StringBuffer output;

    /**
     * 操作mask
     */
    private byte    mask;

    /**
     * 暂存当前操作的8位数据
     */
    private int rack;

    /**
     * 构造函数
     */
    BitFile(String src)
    {
        this.source = src;
        this.sourceLength = source.length();
        this.sourcePos = 0;

        this.rack = 0;
        this.mask = (byte)0x80; // 10000000

        // The output starts with twice the source length as capacity; the buffer still grows if
        // more is written.
        this.output=  new StringBuffer(2*sourceLength);
    }

    /**
     * 从源数据中读取一个字节
     *
     * @return 字节值，读完时返回-1
     */
    public int getc()
    {
        // Only the low 8 bits of each char are kept, so chars above 0xFF lose their high bits; -1
        // signals the end of the source.
        if (sourcePos < sourceLength)
            return (source.charAt(sourcePos++) & 0xff);
        else
            return -1;
    }

    /**
     * 输出一个字节
     *
     * @param b
     */
    public void putc(byte b)
    {
        // b & 0xff undoes sign extension, so a byte of -1 is stored as char 0xFF rather than
        // 0xFFFF.
        output.append((char) (b & 0xff));
    }

    /**
     * 设置mask位
     *
     * @param b
     */
    public void setMask(byte b)
    {
        this.mask = b;
    }

    /**
     * 设置rack位
     *
     * @param i
     */
    public void setRack(int i)
    {
        this.rack = i;
    }


    /**
     * 返回mask
     *
     * @return
     */
    public byte getMask()
    {
        return mask;
    }

    /**
     * 返回rack
     *
     * @return
     */
    public int getRack()
    {
        return rack;
    }

    public String toString()
    {
        return output.toString();
    }
}
