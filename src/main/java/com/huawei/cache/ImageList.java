/*
 * Bare holder of four public arrays; nothing here fills them.
 */
package com.huawei.cache;

public class ImageList {

	public long[] ids;
	public long[] timestamp;
	public long[] thumbids;
	public int[] orientation;
}
