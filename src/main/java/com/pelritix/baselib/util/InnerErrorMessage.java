/*
 * Turns coded error strings into readable messages from a supplied map. The first seven characters
 * are the code. Any text after the code is split on " ;", and the pieces fill the "%%"
 * placeholders in order. Unknown codes and strings shorter than seven characters are returned
 * unchanged.
 */
package com.pelritix.baselib.util;

import java.util.HashMap;

public class InnerErrorMessage 
{
	private HashMap innerErrMsg;
			
	public InnerErrorMessage(HashMap innerErrMsg)
	{
		this.innerErrMsg = innerErrMsg;
	}
	
	public String getMessage(String message)
	{
		String errCode = "";
		String errParams = "";
		
		//缺省错误信息，如果在Map中找不到对应错误代码，就返回原信息
		String errMessage = message;
		if(7 <= message.length())
		{		
    		// No separator is needed after the code: "FRNF002A" yields code "FRNF002" and
    		// parameter "A".
    		errCode = message.substring(0,  7);
    		errParams = message.substring(7).trim();
    		
    		String innerErrMsgValue = (String) innerErrMsg.get(errCode);
    	
    		if(null != innerErrMsgValue)
    		{
    			if(0 != errParams.length())
    			{
    				// "FRNF003 A ;B" with template "x:%%,y:%%" gives "FRNF003 x:A,y:B".
    				String[] params = errParams.split(" ;");
        			errMessage = BaseFunc.replaceStringByParams(innerErrMsgValue, "%%", params);
        			errMessage = errCode + " " + errMessage;
    			}
    			else
    			{
    				errMessage = errCode + " " + innerErrMsgValue;
    			}
    		}		
		}	
		return errMessage;		
	}
	
	public static void main(String[] a)
	{
		HashMap hm = new HashMap();
		hm.put("FRNF001", "错误消息");
		hm.put("FRNF002", "错误消息:%%");
		hm.put("FRNF003", "错误消息:%%,还有:%%");
		
		InnerErrorMessage e = new InnerErrorMessage(hm);
		System.out.println(e.getMessage("FRNF001"));
		System.out.println(e.getMessage("FRNF002 A"));
		System.out.println(e.getMessage("FRNF002A"));
		System.out.println(e.getMessage("FRNF003 A ;B"));
		System.out.println(e.getMessage("FRNF004 A ;B"));
	}
}
