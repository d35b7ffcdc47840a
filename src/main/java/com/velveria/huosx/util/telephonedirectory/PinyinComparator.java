/*
 * Orders contact maps by their "sort" letter so "@" comes first, "#" comes last and letters go
 * alphabetically; "#" against "B" returns 1, placing "#" after B.
 */
package com.velveria.huosx.util.telephonedirectory;

import java.util.Comparator;
import java.util.HashMap;

public class PinyinComparator implements Comparator<HashMap<String, String>> {

	@Override
	public int compare(HashMap<String, String> o1, HashMap<String, String> o2) {
		String sort1=o1.get("sort");
		String sort2=o2.get("sort");
		if (sort1.equals(sort2)) {
			return 0;
		}else if (sort1.equals("@")|| sort2.equals("#")) {
			return -1;
		}else if(sort1.equals("#")|| sort2.equals("@")){
			return 1;
		}else{
			return sort1.compareTo(sort2);
		}
	}

}
