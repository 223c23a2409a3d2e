/*
 * Forwards each row click to the adapter's onTypeClicked, passing the clicked view so the adapter
 * can read its tag.
 */
package com.galtator.pro.modules.market.index.adapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener{

	private final AppTypeAdapter adapter;
	
	public ItemClickListener(AppTypeAdapter adp) {
		adapter = adp;
	}
	

	@Override
	public void onClick(View v) {
		adapter.onTypeClicked(v);
	}
	
}
