/*
 * Truncates text to a display width in which characters from code 161 up count two and others one,
 * adding "..." when cut; main prints sample results.
 */
package com.torvirix.hzwifi.util;

/**
 * 对字符串的操作
 *
 */
public class StringUtil {

	public static void main(String[] args) {
		String st2 = "是个好人啊,是个好人啊";
		String st3 =  "是个好人啊" + " persen";
		String st4 = " persen"+"是个好人啊";
		String st1 = "个好人啊";
		String st0 = "sdddddddddddddddddddd";
		System.out.println(subStringCN(st2, 12));
		System.out.println(subStringCN(st3, 12));
		System.out.println(subStringCN(st4, 12));
		System.out.println(subStringCN(st1, 12));
		System.out.println(subStringCN(st0, 12));
	}

	/**
	 * 截取字符串，中文等字符按2个长度计算，超出最大长度时截断并加上"..."
	 * @return String
	 */
	public static String subStringCN(String s, int maxLength) {
		
	    if (s!=null) {
	      String sign = "...";
	      int signLength = sign.length();
	      StringBuffer sbuffer = new StringBuffer();
	      // Width is measured on the trimmed text, but text that fits is returned untrimmed, as
	      // passed in; null is returned unchanged.
	      char[] c = s.trim().toCharArray();
	      int l = 0;
	      for (int i = 0; i < c.length; i++) {
	        if (c[i] >= 161) {
	          l = l + 2;
	        } else {
	          l = l + 1;
	        }
	      }
	      // Example: 20 single-width characters against maxLength 12 exceed the limit. The second
	      // pass keeps characters while width plus 3 for the ellipsis stays at most 12, so 9 are
	      // kept and the result is 12 wide.
	      if (l > maxLength) {
	        l = 0;
	        for (int i = 0; i < c.length; i++) {
	          if (c[i] >= 161) {
	            l = l + 2;
	            if (l + signLength > maxLength) { // 如果截取长度大于最大长度
	              break;
	            }
	            sbuffer.append(c[i]);
	          } else {
	            l = l + 1;
	            if (l + signLength > maxLength) { // 如果截取长度大于最大长度
	              break;
	            }
	            sbuffer.append(c[i]);
	          }
	        }
	        sbuffer.append(sign);
	        s = sbuffer.toString();
	      }
	    }
	    return s;
	  }

}
