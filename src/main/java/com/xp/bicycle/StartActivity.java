/*
 * Routes each launch: with no saved name it opens the selection screen, otherwise it opens
 * MainActivity with that name, then finishes.
 */
package com.xp.bicycle;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.xp.base.BaseFragmentActivity;

public class StartActivity extends BaseFragmentActivity {

	@Override
	protected void initView(Bundle savedInstanceState) {
		SharedPreferences sp = getSharedPreferences("bicycleRunl", Context.MODE_PRIVATE);
		String runlName = sp.getString("runlName", "");
		if(runlName.equals("")){
			startActivity(SelectRunlActivity.class, null);
		}else{
			Bundle extras = new Bundle();
			extras.putString("runlName", runlName);
			startActivity(MainActivity.class,extras);
		}
		// Finishing keeps this screen off the back stack, so Back does not return here.
		this.finish();
	}

	@Override
	protected void loadData() {
		
	}

}
