/*
 * Checks that StringUtil.subStringCN cuts over-wide text and appends "...", returns text that fits
 * whole, and returns null for null.
 */
package com.torvirix.hzwifi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StringUtilTest {
	@Test
	public void subStringCNCutsToFitWithEllipsisCountingChineseAsTwo() {
		// 是个好人 takes 8, "..." 3: one more Chinese character would pass 12.
		assertEquals("是个好人...", StringUtil.subStringCN("是个好人啊 persen", 12));
		assertEquals("个好人啊", StringUtil.subStringCN("个好人啊", 12));
		assertNull(StringUtil.subStringCN(null, 12));
	}
}
