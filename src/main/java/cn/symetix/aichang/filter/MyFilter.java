package cn.symetix.aichang.filter;

import android.content.Context;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * One of the recording screen's numbered picture filters (kind 2, 3 or 7). Its look would be a
 * shader of the GL renderer, which the stand-in renderer does not run, so here it passes frames on
 * unchanged. free() takes it out of the graph: it stops passing frames to its targets.
 */
public class MyFilter extends BasicFilter {

	public MyFilter(Context context, int kind) {
	}

	public void free() {
		synchronized (getLockObject()) {
			getTargets().clear();
		}
	}
}
