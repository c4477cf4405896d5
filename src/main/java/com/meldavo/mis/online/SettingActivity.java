/*
 * Hosts a settings screen with one page. onCreate shows a single ClientPicFragment in
 * settingLayout, and checking the client-picture radio button commits that same fragment instance
 * again. The back button finishes the activity.
 */
package com.meldavo.mis.online;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.meldavo.mis.online.fragment.ClientPicFragment;

import dravara.android.xiaomaijia.R;

public class SettingActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	
	private RadioGroup settingRadioGp;
	private RadioButton clientPicButton;
	private ClientPicFragment client;
	private FragmentManager fragmentManager;
	private Button backBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		settingRadioGp = (RadioGroup) findViewById(R.id.settingRadioGp);
		
		clientPicButton = (RadioButton) findViewById(R.id.clientPicButton);
		
		fragmentManager = getFragmentManager();
		
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// One fragment instance is kept in a field and reused by every replace.
		client = new ClientPicFragment();
		transaction.replace(R.id.settingLayout, client);
		
		transaction.commit();
		
		settingRadioGp.setOnCheckedChangeListener(this);
		// Only the client-picture button's visibility is set here.
		initVisable(View.VISIBLE);
		backBtn = (Button) findViewById(R.id.advanceBackBtn);
		backBtn.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The choice is read from the group rather than from checkedId. Only clientPicButton leads
		// to a new transaction; any other ID does nothing.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.clientPicButton:
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.settingLayout, client);
			transaction.commit();
			break;
		default:
			break;
		}
	}
	
	private void initVisable(int visable) {
		clientPicButton.setVisibility(visable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.advanceBackBtn:
			finish();
			break;
		default:
			break;
		}
	}
}
