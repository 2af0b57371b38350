/*
 * Lets the user pick one of six fixed names from a button group and stores the choice before
 * moving on. loadData restores the saved name from the bicycleRunl preferences and highlights its
 * button, defaulting to the first one. onClick clears every button, selects the tapped one and
 * updates runlName. The next view saves runlName, passes it to MainActivity and finishes.
 */
package com.xp.bicycle;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.xp.base.BaseFragmentActivity;

public class SelectRunlActivity extends BaseFragmentActivity implements View.OnClickListener
{
	private TextView tv_next;
	private Button btn_1,btn_2,btn_3,btn_4,btn_5,btn_6;
	/**
	 * Current choice; the next listener reads it at click time, so the last tapped button wins.
	 */
	private String runlName;
	
	@Override
	protected void initView(Bundle savedInstanceState)
	{
		setContentView(R.layout.selectrun_activity);
	}
	@Override
	protected void loadData()
	{
		// Declared final so the anonymous next listener can capture it.
		final SharedPreferences sp = getSharedPreferences("bicycleRunl", Context.MODE_PRIVATE);
		String qryrunlName = sp.getString("runlName", "");
		
		tv_next = (TextView)findViewById(R.id.tv_next);
		tv_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the name is stored before MainActivity starts.
				sp.edit().putString("runlName",runlName).commit();
				Bundle extras = new Bundle();
				extras.putString("runlName", runlName);
				startActivity(MainActivity.class,extras);
				finish();
			}
		});
		
		btn_1 = (Button)findViewById(R.id.btn_1);
		btn_1.setOnClickListener(this);
		
		btn_2 = (Button)findViewById(R.id.btn_2);
		btn_2.setOnClickListener(this);
		
		btn_3 = (Button)findViewById(R.id.btn_3);
		btn_3.setOnClickListener(this);
		
		btn_4 = (Button)findViewById(R.id.btn_4);
		btn_4.setOnClickListener(this);
		
		btn_5 = (Button)findViewById(R.id.btn_5);
		btn_5.setOnClickListener(this);
		
		btn_6 = (Button)findViewById(R.id.btn_6);
		btn_6.setOnClickListener(this);
		
		// An empty saved value means no choice has been made yet. A saved name that matches none
		// of the six is kept but leaves every button unselected.
		if(qryrunlName.equals(""))
		{
			runlName="闵行区";
			btn_1.setSelected(true);
		}else{
			runlName = qryrunlName;
			if(runlName.equals("闵行区"))
			{
				btn_1.setSelected(true);
			}else if(runlName.equals("宝山区")){
				btn_2.setSelected(true);
			}else if(runlName.equals("浦东新区")){
				btn_3.setSelected(true);
			}else if(runlName.equals("长宁区")){
				btn_4.setSelected(true);
			}else if(runlName.equals("闸北区")){
				btn_5.setSelected(true);
			}else if(runlName.equals("普陀区")){
				btn_6.setSelected(true);
			}
		}
	}
	@Override
	public void onClick(View v)
	{
		// Clearing all six first keeps at most one button selected, like a radio group.
		btn_1.setSelected(false);
		btn_2.setSelected(false);
		btn_3.setSelected(false);
		btn_4.setSelected(false);
		btn_5.setSelected(false);
		btn_6.setSelected(false);
		switch (v.getId())
		{
		case R.id.btn_1:
			runlName="闵行区";
			btn_1.setSelected(true);
			break;
		case R.id.btn_2:
			runlName="宝山区";
			btn_2.setSelected(true);
			break;
		case R.id.btn_3:
			runlName="浦东新区";
			btn_3.setSelected(true);
			break;
		case R.id.btn_4:
			runlName="长宁区";
			btn_4.setSelected(true);
			break;
		case R.id.btn_5:
			runlName="闸北区";
			btn_5.setSelected(true);
			break;
		case R.id.btn_6:
			runlName="普陀区";
			btn_6.setSelected(true);
			break;

		default:
			break;
		}
	}
}
