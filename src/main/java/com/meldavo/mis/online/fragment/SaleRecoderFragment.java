/*
 * Shows a sales record screen with three radio buttons. Each button swaps a different fragment
 * into the settingLayout container: today's summary, order information or order query. The today
 * summary goes in as soon as the view is created, and onCheckedChanged replaces it whenever
 * another button becomes checked.
 */
package com.meldavo.mis.online.fragment;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import dravara.android.xiaomaijia.R;

public class SaleRecoderFragment extends AbstractFragment implements CompoundButton.OnCheckedChangeListener{

	private View leftShowlayout = null;
	private RadioButton today_sumarized_btn;
	private RadioButton order_information_btn;
	private RadioButton order_query_btn;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		leftShowlayout = inflater.inflate(R.layout.sale_record_layout, container,false);
		today_sumarized_btn = (RadioButton) leftShowlayout.findViewById(R.id.todaySumrizedRadio);
		today_sumarized_btn.setOnCheckedChangeListener(this);
		order_information_btn = (RadioButton) leftShowlayout.findViewById(R.id.orderInfromationRadio);
		order_query_btn = (RadioButton) leftShowlayout.findViewById(R.id.orderInqueryRadio);
		order_query_btn.setOnCheckedChangeListener(this);
		order_information_btn.setOnCheckedChangeListener(this);
		
		// Uses the activity's fragment manager, not a child manager, so settingLayout is looked up
		// in the activity's view hierarchy. The summary is committed here whichever radio button
		// the layout starts with checked.
		FragmentTransaction transaction = mactivity.getFragmentManager().beginTransaction();
		transaction.replace(R.id.settingLayout,new TodaySumarizedFragment());
		transaction.commit();
		return leftShowlayout;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Called both when a button loses its check and when one gains it. The isChecked guards
		// mean only the newly checked button triggers a replace, and each replace builds a fresh
		// fragment instance.
		switch (buttonView.getId()) {
		case R.id.todaySumrizedRadio:
			if(isChecked){
				FragmentTransaction transaction = mactivity.getFragmentManager().beginTransaction();
				transaction.replace(R.id.settingLayout,new TodaySumarizedFragment());
				transaction.commit();
			}
			break;
		case R.id.orderInfromationRadio:
			if(isChecked){
				FragmentTransaction transaction = mactivity.getFragmentManager().beginTransaction();
				transaction.replace(R.id.settingLayout,new OrderInformationFragment());
				transaction.commit();
			}
			break;
		case R.id.orderInqueryRadio:
			if(isChecked){
				FragmentTransaction transaction = mactivity.getFragmentManager().beginTransaction();
				transaction.replace(R.id.settingLayout,new OrderQueryFragment());
				transaction.commit();
			}
			
			break;
		default:
			break;
		}
	}
}
