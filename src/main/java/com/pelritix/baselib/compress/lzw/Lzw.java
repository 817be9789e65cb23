/*
 * Compresses and expands a string with LZW. Each char is read as one byte, and the codes are
 * packed 9 to 15 bits wide through a BitFile built from the constructor's string. Codes 0 to 255
 * are single bytes, 0x100 ends the stream, 0x101 widens codes by one bit, 0x102 resets the
 * dictionary, and new strings get codes from 0x103 up to 0x7FFF. compress stores entries in hash
 * slots found by findDictIndex, while expand indexes the same array directly by code. Both
 * directions read the one source string and append to the one output, so each instance handles a
 * single string in a single direction.
 */
package com.pelritix.baselib.compress.lzw;

/**
 * LZW压缩算法，对字符串报文进行压缩和解压缩。<br>
 * 每个字符按0到255的字节处理。<br>
 *
 */

public class Lzw
{
    private static final int ONE_BIT = 0x01;
    private static final int TWO_BITS = 0x02;
    private static final int MAX_CODE_11_BITS = 0x07FF;
    private static final int NIBBLE_MASK = 0x0F;

    private static final int MAX_CODES = 0x7FFF;
	/**
	 * Number of hash slots and the probing modulus; it is larger than any index findDictIndex can
	 * compute (at most 0x7FFF), and it also sizes decode_stack.
	 */
	private static final int HASH_SIZE = 35023;
    /**
     * 137 rows of 256 give 35072 entries, enough for slots 0 to HASH_SIZE-1 addressed as
     * [i>>8][i&0xFF].
     */
    private static final int DICT_ROWS = 137;

    private static final int END_CODE = 0x100;
    private static final int BUMP_CODE = 0x101;
    private static final int CLEAR_CODE = 0x102;
    private static final int FIRST_FREE_CODE = 0x103;
    private static final int NO_CODE = -1;

    /**
     * 当前的Code位数
     */
    protected int      current_code_bits;

    /**
     * 用于expand（解压缩）
     */
    protected byte[]   decode_stack;

    /**
     * 保存下一个对应的Code值（字典表当前位置）
     */
    protected int      next_code;

    /**
     * 存储增加一个bit的Code值
     */
    protected int      next_bump_code;

    /**
     * 用于压缩字典表（Dictionary）
     */
	protected DictElem[][] dict;

    /**
     * 封装使用的BitFile（位流）
     */
    protected BitFile bitFile;


    /**
     * 构造函数
     */
    public Lzw(String s)
    {
    	bitFile = new BitFile(s);
        decode_stack = new byte[HASH_SIZE];

        dict = new DictElem[DICT_ROWS][256];
        for (int i=0; i<DICT_ROWS; i++)
        	for (int j=0; j<256; j++)
        	{
        		dict[i][j] = new DictElem();
        	}

        initDictionary();
    }

    /**
     * 压缩Bitfile数据，并输出
     */
	public String compress()
	{
		// An empty source leaves string_code at END_CODE, so END_CODE is written twice, and expand
		// stops at the first one and returns an empty string.
		int string_code; // 前缀Code
        int index;
		int character; // 字符串

        // 得到第一个字符
		if ((string_code = bitFile.getc()) == -1)
			string_code = END_CODE;

        // 遍历输入Bitfile的所有数据

		while ((character = bitFile.getc()) != -1)
		{
            // 注意：characeter 是0到255的ASCII码
            // 判断dictionary中是否存在<string_code, character>（返回index值）
			index = findDictIndex(string_code, character);

            // 已存在则以其code作为新的前缀码
            if (dict[index>>8][index&0xFF].getCode() != NO_CODE)
				string_code = dict[index>>8][index&0xFF].getCode();
            else
            {
                // 不存在则向字典表加入新条目
                dict[index>>8][index&0xFF].setCode(next_code++);
                // Recording the prefix code and byte lets findDictIndex match this pair later; the
                // code given is next_code's value before the increment.
                dict[index>>8][index&0xFF].setParentCode(string_code);
				dict[index>>8][index&0xFF].setByte((byte)character);
                // 输出前缀码string_code
				writeBits(string_code, current_code_bits);
				// The unmatched byte starts the next string, which is why expand can rebuild each
				// entry from the following code's first byte.
				string_code = character;
                // 字典表已满，输出CLEAR_CODE并重新初始化字典表
                if (next_code > MAX_CODES)
                {
					// CLEAR_CODE is written at the current width before the reset, because the
					// reader is still at that width when it meets it.
					writeBits(CLEAR_CODE, current_code_bits);
                    initDictionary();
                }
                else
                {
                    // 当前位数不足以表示next_code，输出BUMP_CODE并增加一位
					if (next_code > next_bump_code)
					{
						// BUMP_CODE is written before widening, so the writer and reader switch
						// width at the same point. Example: once next_code passes 0x1FF the width
						// goes from 9 to 10 bits and next_bump_code becomes 0x3FF; the clear at
						// MAX_CODES keeps the width at 15 bits or less.
						writeBits(BUMP_CODE, current_code_bits);
						current_code_bits++;
                        next_bump_code <<= 1;
                        next_bump_code |= 1;
                    }
                }
            }
        }
        // 输出最后的前缀码和结束码
		writeBits(string_code, current_code_bits);
		// END_CODE lets expand stop before the zero padding bits of the last byte; a partly filled
		// rack (mask not 0x80) is then flushed as that last byte.
		writeBits(END_CODE, current_code_bits);
        // 确信最后的一段数据输入到Bitfile中
		 if (bitFile.getMask() != (byte) 0x80)
			 bitFile.putc((byte)bitFile.getRack());
        return bitFile.toString();
    }

    /**
     * 对压缩后的数据进行解压缩，并输出
     */
    public String expand()
    {
        int    new_code;
        int    old_code;
        int    character = 0;

        int    count;


        try
        {

            // while循环
            while (true)
            {
                // 对字典表进行初始化
                initDictionary();

                // 读取第一个code
                old_code = readBits(current_code_bits);
                // A stream that starts with END_CODE, as empty input produces, yields no output.
                if (old_code == END_CODE)
                    break;

                character = old_code;
         		// The first code after the start or a reset is a single byte, because the
         		// dictionary is empty then; it also seeds character and old_code.
         		bitFile.putc((byte)old_code);

                // 循环中进行解压
                while (true)
                {
                    // 读取位数据
                	new_code = readBits(current_code_bits);

                    // 如果是END_CODE直接返回结果
                    if (new_code == END_CODE)
                        return bitFile.toString();

                    // 如果是CLEAR_CODE，退出内部循环并重新初始化字典表
                    if (new_code == CLEAR_CODE)
                        break;

                    // 如果是BUMP_CODE，添加一个位
                    if (new_code == BUMP_CODE)
                    {
                        // Only the width changes; BUMP_CODE adds no dictionary entry.
                        current_code_bits ++;
                        continue;
                    }

                    // new_code >= next_code(border case), 以old_code解码并补上character
                    if (new_code >= next_code)
                    {
                        // Border case: the writer created this code in the same step it emitted
                        // it, so its string is old_code's string followed by that string's first
                        // byte, which is still held in character.
                        decode_stack[0] = (byte)character;
                        count = expandCode(1, old_code);
                    }

                    // 如果不是border case，就从dictionary中解码出来
                    else
                    {
                        count = expandCode(0, new_code);
                    }

                    // 注意：得到character
                    // 将最后一组数据赋给character变量
                    character = decode_stack[count-1] & 0xff;

                    // 将解码后的数据存入Bitfile
                    while (count > 0)
                        bitFile.putc(decode_stack[--count]);

                    // 向dictionary加入一条新条目
                	dict[next_code>>8][next_code&0xFF].setParentCode(old_code);

                 	// Each decoded code adds the entry the writer made one step earlier:
                 	// old_code's string plus the first byte of the current string, stored directly
                 	// at index next_code.
                 	dict[next_code>>8][next_code&0xFF].setByte((byte)character);
                    next_code++;

                    // 进行下一次迭代
                    old_code = new_code;
                }
            }
        }
        catch (Exception e)
        {
            // 有异常直接返回空即可
            return "";
        }

        return bitFile.toString();
    }

    /**
     * 将code展开为字节序列（逆序）存入decode_stack
     *
     * @return decode_stack中的字节数
     */
    private int expandCode (int count, int code)
    {
        // Follows parent links down to a single byte and pushes the last byte first, so the stack
        // holds the string in reverse and its first byte sits at count-1.
        while (code > 255)
        {
        	decode_stack[count++] = dict[code>>8][code&0xFF].getByte();
         	code = dict[code>>8][code&0xFF].getParentCode();
        }
        decode_stack[count++] = (byte)code;

        return count;
    }
	/**
	 * 在字典表中查找<parent_code, child_ch>对应的位置，未找到时返回空闲位置
	 */
	private int findDictIndex (int parent_code, int child_ch)
	{
		// The parent is at most 0x7FFF and child_ch<<7 at most 0x7F80, so the hash stays below
		// 0x8000 and inside HASH_SIZE. Example: child 0x41 and parent 0x103 give 0x2080 ^ 0x103 =
		// 0x2183 (8579).
		int index  = (( child_ch << 7 ) ^ parent_code) & 0xffff;
		// Each probe steps back by HASH_SIZE - index, wrapping around; index 0 uses a step of 1
		// instead, since a step of HASH_SIZE would not move.
		int offset    = (index == 0) ? 1 : (HASH_SIZE - index);
        while (true)
        {
           if (dict[index>>8][index&0xFF].getCode() == NO_CODE)
				break;
            if (dict[index>>8][index&0xFF].getParentCode() == parent_code
                    && dict[index>>8][index&0xFF].getByte() == (byte)child_ch)
				break;
			// Both branches compute (index - offset) mod HASH_SIZE. Example: 8579 with offset
			// 26444 becomes 8579 + 8579 = 17158.
			if (index < offset)
				index += (HASH_SIZE - offset);
			else
				index -= offset;
            }
        // Returns either the matching slot or the first free slot on the probe path; the caller
        // tells them apart by whether the code is NO_CODE.
        return index;
    }

    /**
     * 初始化字典表
     */
    private void initDictionary()
    {
        for (int i=0; i<HASH_SIZE; i++)
        {
            // Only the code is cleared; parent and byte are overwritten when a slot or code is
            // reused.
            dict[i>>8][i&0xFF].setCode(NO_CODE);
        }

        current_code_bits = 9;
        next_code         = FIRST_FREE_CODE;
        next_bump_code    = 0x1FF;
    }

    /**
     * 从Bitfile中读取指定的位数据
     *
     * @param bit_count
     * @return
     * @throws Exception
     */
	private int readBits(int bit_count) throws Exception
	{
		// Bits are built most significant first, one per loop pass, from the rack.
		int mask = 0x01 << (bit_count - 1);
		int returnValue = 0;

		while (mask != 0)
		{
			if (bitFile.getMask() == (byte) 0x80)
			{
				// A new byte is fetched only when the mask is back at 0x80; running out of input
				// throws, and expand turns that into an empty result.
				bitFile.setRack(bitFile.getc()); // The next line of data
				if (bitFile.getRack() == -1)
					throw new Exception("error input");
            }
			if ((bitFile.getRack() & bitFile.getMask())!=0)
				returnValue |= mask;
			mask >>= 1;
			// mask is a byte, so 0x80 shifts right as a negative number to 0xC0; & 0x7F strips the
			// sign bits to give 0x40, then 0x20 down to 0x01 and finally 0, which starts over at
			// 0x80.
			bitFile.setMask((byte)(0x7F&(bitFile.getMask()>>1))); // 01111111
			if (bitFile.getMask() == 0)
			{
				bitFile.setMask((byte) 0x80);
			}
		}
        return returnValue;
    }

    /**
     * 向Bitfile中写入指定的位数据
     *
     * @param code
     * @param count
     */
	private void writeBits (int code, int count)
	{
		// Writes the low count bits of code from the highest down, setting the rack bit under the
		// current mask for each 1 bit.
		for ( int mask = 0x01 << (count - 1); mask != 0;mask >>= 1)
		{
			if ((mask & code) != 0)
				bitFile.setRack(bitFile.getRack()
						| (bitFile.getRack() | bitFile.getMask() & 0xFF));
			bitFile.setMask((byte)(0x7F & (bitFile.getMask() >> 1)));
            if (bitFile.getMask() == 0)
            {
				// A full byte is emitted as soon as the mask runs out, and rack and mask restart
				// empty.
				bitFile.putc((byte)bitFile.getRack());
				bitFile.setRack(0);
				bitFile.setMask((byte) 0x80);
            }
        }
    }
}
