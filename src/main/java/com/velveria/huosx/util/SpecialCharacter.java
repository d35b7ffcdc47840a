/*
 * Checks text against digit, Latin-letter and Chinese patterns, and uses those checks in EditText
 * input filters. Each filter is installed with setFilters, which replaces the field's whole filter
 * array, so only the last of NoSpace and the NoSpecial forms applied to a field stays in effect.
 * The filters pass the inserted CharSequence to the CharSequence overload. Its type 1 rule accepts
 * a chunk only when it is all digits, all letters or all Chinese.
 */
package com.velveria.huosx.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpecialCharacter {
	private static final String TAG = "SpecialCharacter";
	
	/**
	 * The first two patterns use *, so they also match an empty string. The Chinese one uses + and
	 * needs at least one character in the range U+4E00 to U+9FA5.
	 */
	private static String[] expressions ={"[0-9]*","[a-zA-Z]*","[\u4E00-\u9FA5]+"};
	
	
	/**
	 * Allows any mix of the three classes, unlike the single-class patterns above.
	 */
	private static String expression = "[0-9a-zA-Z\u4E00-\u9FA5]+";
	
	
	
	/**
	 * 特殊字符正则验证
	 * @param str  ： 待验证的字符串
	 * @param type ： 1 : 不是纯数字、纯英文或纯中文时判定为特殊字符
	 * 				  2 : 是纯数字或纯英文以外的内容时判定为特殊字符
	 * 				  其他 : 总是判定为特殊字符
	 * @return  含特殊字符返回 true ， 否则 false
	 */
	public static boolean isSpecialCharacter(CharSequence str , int type) {
		CharSequence inputStr = str;
		
		Pattern number = Pattern.compile(expressions[0]);
		Pattern english = Pattern.compile(expressions[1]);
		Pattern chinese = Pattern.compile(expressions[2]);
		
		Matcher nu = number.matcher(inputStr);
		Matcher en = english.matcher(inputStr);
		Matcher ch = chinese.matcher(inputStr);

		
		
		switch (type) {  
		case 1:   
			// Example: "abc" and "" pass, while "a1" counts as special because it mixes classes.
			if (nu.matches() || en.matches() || ch.matches())
				return false;
			break;    
		case 2:    
			if (nu.matches() || en.matches())
				return false;
			break;    	
		default:    
			break;    
		}  
		return true;
	}
	/**
	 * 特殊字符正则验证
	 * @param str  ： 待验证的字符串
	 * @param type ： 1 : 不由数字、英文、中文组成时判定为特殊字符
	 * 				  2 : 不是纯中文时判定为特殊字符
	 * 				  其他 : 总是判定为特殊字符
	 * @return  含特殊字符返回 true ， 否则 false
	 */
	public static boolean isSpecialCharacter(String str , int type) {
		// Example for type 1: "ab12" matches the combined pattern and is not special, while "a b"
		// is. Type 2 flags both "" and "abc" as special, since only non-empty all-Chinese text
		// passes.
		boolean isSpecial = true;
		String inputStr = str;
		Pattern patterns = Pattern.compile(expression);
		
		Pattern number = Pattern.compile(expressions[0]);
		Pattern english = Pattern.compile(expressions[1]);
		Pattern chinese = Pattern.compile(expressions[2]);
		
		Matcher matchers =patterns.matcher(inputStr);
		
		Matcher nu = number.matcher(inputStr);
		Matcher en = english.matcher(inputStr);
		Matcher ch = chinese.matcher(inputStr);

		
		
		switch (type) {  
		case 1:   
			isSpecial = !(nu.matches() || en.matches() || ch.matches() || matchers.matches());
			break;    
		case 2:    
			isSpecial = !(ch.matches());
			break;    	
		default:   
			break;    
		}  
		return isSpecial;
	}
	/***
	 * 输入框不能输入空格
	 * @param txt
	 */
	public static void NoSpace(EditText txt)
	{
		InputFilter starSpace = new InputFilter(){
			
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				if (source.equals(" "))
				{
					return "";
				}
				
				return null;
			}};
		
		txt.setFilters(new InputFilter[]{starSpace});
	}
	
	
	
	
	/***
	 * 输入框不能输入特殊字符
	 * @param txt
	 */
	public static void NoSpecial(EditText txt)
	{
		InputFilter starSpace = new InputFilter(){
			
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
			
				if (SpecialCharacter.isSpecialCharacter(source,1))
				{
					return "";
				}
				
				return null;
			}};
		
		txt.setFilters(new InputFilter[]{starSpace});
	}
	/***
	 * 输入框不能输入特殊字符，且长度不能超过mMax
	 * @param txt
	 */
	public static void NoSpecial(EditText txt , final int mMax)
	{
		InputFilter starSpace = new InputFilter(){
			
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				
				// keep is the room left once the replaced range is taken out. With mMax 10, a dest
				// of length 10 and 2 chars replaced, keep is 2 and the insertion goes on to the
				// character check; with nothing replaced keep is 0 and the input is dropped.
				// Returning "" drops the insertion, and null accepts it as typed.
				int keep = mMax - (dest.length() - (dend - dstart));
				
				if(keep <= 0)
				{
					return "";
				}
				
				if (SpecialCharacter.isSpecialCharacter(source,1))
				{
					return "";
				}
				
				return null;
			}};
		
		txt.setFilters(new InputFilter[]{starSpace});
	}
	
}
