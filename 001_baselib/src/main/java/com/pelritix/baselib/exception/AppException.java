package com.pelritix.baselib.exception;

import java.util.Collection;
import java.util.Vector;

public class AppException extends Exception
{
	private Vector errors = new Vector(2);

	public AppException(String errorMsg)
	{
		errors.add(errorMsg);
	}

	public AppException(String errorMsg, AppException ex)
	{
		this(errorMsg);

		setStackTrace(ex.getStackTrace());
		errors.addAll(ex.getErrorList());
	}

	public AppException(String errorMsg, Exception ex)
	{
		this(errorMsg);

		setStackTrace(ex.getStackTrace());
		String msg = ex.getMessage();

		if (null != msg && (7 == msg.length()
				|| (msg.length() > 7 && ' ' == msg.charAt(7))))
		{
			errors.add(msg);
		}
	}

	public String getMessage()
	{
		return (String) errors.firstElement();
	}

	public Collection getErrorList()
	{
		return errors;
	}

	public String getAllMessage()
	{
		StringBuffer result = new StringBuffer();

		for (int i = 0; i < errors.size(); i++)
		{
			result.append((String) errors.get(i));
			if (i != errors.size() - 1)
			{
				result.append("\r\n");
			}
		}

		return result.toString();
	}
}
