/*
 * Holds one dictionary slot for Lzw: the code given to a prefix-plus-byte string, the code of that
 * prefix, and the final byte. Lzw marks a slot free by setting its code to -1.
 */
package com.pelritix.baselib.compress.lzw;

/**
 * 字典表表项
 *
 */
class DictElem
{
    /**
     * 代码
     */
    private int    code;

    /**
     * 父代码
     */
    private int    parentCode;

    /**
     * byte类型值
     */
    private byte   byteValue;

    public DictElem()
    {

    }

    public int getCode()
    {
        return code;
    }

    public void setCode(int value)
    {
        this.code = value;
    }

    public int getParentCode()
    {
        return parentCode;
    }

    public void setParentCode(int value)
    {
        this.parentCode = value;
    }

    public byte getByte()
    {
        return byteValue;
    }

    public void setByte(byte b)
    {
        this.byteValue = b;
    }

}
