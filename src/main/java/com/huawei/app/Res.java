/*
 * Exposes instances of the generated R resource classes, so resource ids can be reached as
 * Res.layout, Res.id and so on.
 */
package com.huawei.app;

import com.huawei.gallery.R;

public class Res {

	public static final R.layout layout = new R.layout();
	public static final R.id id = new R.id();
	public static final R.drawable drawable = new R.drawable();
	public static final R.attr attr = new R.attr();
	public static final R.string string = new R.string();
	public static final R.array array = new R.array();
	public static final R.xml xml = new R.xml();
}
