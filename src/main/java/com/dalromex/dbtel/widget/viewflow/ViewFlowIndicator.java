/*
 * Scroll listener that also receives raw scroll offsets and is bound to a ViewFlow.
 */
package com.dalromex.dbtel.widget.viewflow;

public interface ViewFlowIndicator extends OnViewScrollListener
{
	void onScrolled(int h, int v, int oldh, int oldv);
	
	void setViewFlow(ViewFlow view);
}
