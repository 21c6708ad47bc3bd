/*
 * Splits a title on whitespace and wraps every word after the first in bold tags. For example,
 * "Smart Phone Deals" gives "Smart <b>Phone Deals  </b>", and an empty title gives " </b>".
 */
package com.quateza.onlineshop.smartmart.utils;

import java.util.StringTokenizer;

public class TitleUtils
{
	public static String getFormattedTitle (String title)
	{
		String formattedTitle = new String();
		
		StringTokenizer st = new StringTokenizer(title);
		
		int tokensCount = 0;
		
		while(st.hasMoreElements())
		{
			if(tokensCount == 0)
			{
				formattedTitle = st.nextToken();
				formattedTitle += " <b>";
			}
			else
			{
				formattedTitle = formattedTitle + st.nextToken();
				formattedTitle = formattedTitle + " ";
			}
				
			tokensCount++;
		}
		
		formattedTitle += " </b>";
		
		return formattedTitle;
	}
}
