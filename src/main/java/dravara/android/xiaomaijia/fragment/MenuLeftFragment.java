/*
 * Left navigation menu fragment that inflates its layout once and reuses it across later
 * onCreateView calls. It shows the assistant and shop names read from SharedPreferences. A tap on
 * one of the four menu rows first resets every row to its unselected colours and icon. It then
 * highlights the tapped row and passes a string key to the LeftMenuOnclickInterface. Help and exit
 * open centred popups that dim the EasyShopActivity window until they are dismissed. Confirming
 * exit sends the user to the home screen and then kills the process.
 */
package dravara.android.xiaomaijia.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import dravara.android.xiaomaijia.InterFace.LeftMenuOnclickInterface;
import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.activity.EasyShopActivity;
import dravara.android.xiaomaijia.utils.InitHelper;
import dravara.android.xiaomaijia.widget.CircleImageView;

public class MenuLeftFragment extends Fragment implements View.OnClickListener{
	
    private View mView;  
    /**
     * Must be set through the setter before any menu row is tapped, since onClick calls it without
     * a null check.
     */
    LeftMenuOnclickInterface leftMenuOnclickInterface;
    /**
     * Public and static, so it holds the view from the most recent inflation and can be reached
     * without a reference to the fragment.
     */
    public static ImageView neworder;

    public void setLeftMenuOnclickInterface(
			LeftMenuOnclickInterface leftMenuOnclickInterface) {
		this.leftMenuOnclickInterface = leftMenuOnclickInterface;
	}

	private ListView leftMenu;
    private ListAdapter mAdapter;
    
    LinearLayout salesLayout,orderLayout,webConsoleLayout,stockLayout,
    importLayout,vipLayout,receivingLayout,receivingListLayout;
    
    TextView salestext,ordertext,receivingtext,receivinglisttext,
    stocktext,viptext,webConsoleText,assitantname,brand_name,importText,help,exit;
    ImageView salespic,orderpic,receivingpic,receivinglistpic,stockpic,vippic,
    webConsolePic,importPic;
    
    CircleImageView logopic;

    DisplayImageOptions options;
    ImageLoader imageLoader;
    
    private long firstTime = 0;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built only on the first call; later calls return the cached view but still
		// re-run setListener and processLogic.
		if (mView == null) {  
            initView(inflater,container);
		}  
		setListener();
        processLogic();  
        return mView;  
	}

	/**
	 * Binds exactly the views that setListener, onClick and the two reset methods touch, plus the
	 * header labels.
	 */
	private void initView(LayoutInflater inflater,ViewGroup container) {
		mView = inflater.inflate(  
                R.layout.fragment_leftmenu, container, false);  
		
		logopic = (CircleImageView) mView.findViewById(R.id.logopic);
		brand_name = (TextView) mView.findViewById(R.id.brand_name);
		assitantname = (TextView) mView.findViewById(R.id.assitantname);
		
		salesLayout = (LinearLayout) mView.findViewById(R.id.salepage);
		salespic = (ImageView) mView.findViewById(R.id.salepic);
		salestext = (TextView) mView.findViewById(R.id.saletext);
		orderLayout = (LinearLayout) mView.findViewById(R.id.orderpage);
		orderpic = (ImageView) mView.findViewById(R.id.orderpic);
		ordertext = (TextView) mView.findViewById(R.id.ordertext);
		receivinglisttext = (TextView) mView.findViewById(R.id.receivinglisttext);
		webConsoleLayout = (LinearLayout) mView.findViewById(R.id.webConsolePage);
		webConsolePic = (ImageView) mView.findViewById(R.id.webConsolePic);
		webConsoleText = (TextView) mView.findViewById(R.id.webConsoleText);
		importLayout = (LinearLayout) mView.findViewById(R.id.importPage);
		importPic = (ImageView) mView.findViewById(R.id.importPic);
		importText = (TextView) mView.findViewById(R.id.importText);
		exit = (TextView) mView.findViewById(R.id.exit);
		
		neworder = (ImageView) mView.findViewById(R.id.neworder);
		help = (TextView) mView.findViewById(R.id.help);
	}

	private void setListener() {
		
		salesLayout.setOnClickListener(this);
		orderLayout.setOnClickListener(this);
		webConsoleLayout.setOnClickListener(this);
		importLayout.setOnClickListener(this);
		help.setOnClickListener(this);
		exit.setOnClickListener(this);
	}

	private void processLogic() {
		// A missing "name" key in either store shows an empty label rather than failing.
		SharedPreferences sp = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		imageLoader = ImageLoader.getInstance();
		options = InitHelper.getImageLoaderOption();
		assitantname.setText(sp.getString("name", ""));
		SharedPreferences shopSp = getActivity().getSharedPreferences("shopinfo", Context.MODE_PRIVATE);
		brand_name.setText(shopSp.getString("name", ""));
		
	}

	@Override
	public void onClick(View view) {
		// Each of the four row cases calls resetMenuColor, then resetMenuPicAndText, then
		// highlights its own row and reports a key. For example, tapping the order row paints it
		// "#222222" with a white icon and text, while the other three go back to "#32373d" and
		// "#798C9C".
		switch (view.getId()) {
		case R.id.salepage:
			// The reset must run before the highlight; in the other order it would wipe out the
			// colours just applied to the tapped row.
			resetMenuColor();
			resetMenuPicAndText();
			salesLayout.setBackgroundColor(Color.parseColor("#222222"));
			salespic.setBackgroundResource(R.drawable.cart_icon_white);
			salestext.setTextColor(Color.parseColor("#ffffff"));
			// The key passed on is the same text as the row's layout id name.
			leftMenuOnclickInterface.onMenuItemClick("salepage");
			break;
		case R.id.orderpage:
			resetMenuColor();
			resetMenuPicAndText();
			orderLayout.setBackgroundColor(Color.parseColor("#222222"));
			orderpic.setBackgroundResource(R.drawable.order_icon_white);
			ordertext.setTextColor(Color.parseColor("#ffffff"));
			leftMenuOnclickInterface.onMenuItemClick("orderpage");
			break;
		case R.id.webConsolePage:
			resetMenuColor();
			resetMenuPicAndText();
			webConsoleLayout.setBackgroundColor(Color.parseColor("#222222"));
			webConsolePic.setBackgroundResource(R.drawable.vip_icon_white);
			webConsoleText.setTextColor(Color.parseColor("#ffffff"));
			leftMenuOnclickInterface.onMenuItemClick("webConsolePage");
			break;
		case R.id.importPage:
			resetMenuColor();
			resetMenuPicAndText();
			importLayout.setBackgroundColor(Color.parseColor("#222222"));
			importPic.setBackgroundResource(R.drawable.import_icon_white);
			importText.setTextColor(Color.parseColor("#ffffff"));
			leftMenuOnclickInterface.onMenuItemClick("importPage");
			break;
		case R.id.exit:
			showExitPopWindow();
			break;
		case R.id.help:
			showHelpPopWindow();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sets the unselected background on all four rows, which the caller then overrides for the
	 * tapped row only.
	 */
	private void resetMenuColor() {
		salesLayout.setBackgroundColor(Color.parseColor("#32373d"));
		orderLayout.setBackgroundColor(Color.parseColor("#32373d"));
		webConsoleLayout.setBackgroundColor(Color.parseColor("#32373d"));
		importLayout.setBackgroundColor(Color.parseColor("#32373d"));
	}
	
	/**
	 * Puts back the plain icon and grey text for all four rows, paired with resetMenuColor.
	 */
	private void resetMenuPicAndText(){
		salespic.setBackgroundResource(R.drawable.cart_icon);
		orderpic.setBackgroundResource(R.drawable.order_icon);
		webConsolePic.setBackgroundResource(R.drawable.vip_icon);
		importPic.setBackgroundResource(R.drawable.import_icon);
		salestext.setTextColor(Color.parseColor("#798C9C"));
		ordertext.setTextColor(Color.parseColor("#798C9C"));
		webConsoleText.setTextColor(Color.parseColor("#798C9C"));
		importText.setTextColor(Color.parseColor("#798C9C"));
	}
	
	private void showExitPopWindow() {

		// Inflates through the static EasyShopActivity instance rather than the fragment's
		// context, so that activity must be alive when this runs.
		View contentView = LayoutInflater.from(EasyShopActivity.easyShopActivity).inflate(R.layout.exit_popwindow, null);
		// The final true argument makes the popup focusable, so it receives key events such as
		// back.
		final PopupWindow popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
		popupWindow.setTouchable(true);

		// Returning false leaves every touch to the popup's normal handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v,MotionEvent event) {
				return false;
			}

		});

		// A fully transparent background is set so the popup has a background drawable without
		// drawing any colour of its own.
		ColorDrawable cd = new ColorDrawable(0);   
		popupWindow.setBackgroundDrawable(cd);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);   
		popupWindow.showAtLocation(contentView, Gravity.CENTER_HORIZONTAL, 0, 0);   
		WindowManager.LayoutParams params=EasyShopActivity.easyShopActivity.getWindow().getAttributes();     
		// Dims the whole activity window to 70% opacity while the popup is showing.
		params.alpha=0.7f;     
		EasyShopActivity.easyShopActivity.getWindow().setAttributes(params); 
		
		// Sets opacity back to full on any dismissal, whether it comes from cancel, back or an
		// outside touch.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {     
	        @Override     
	        public void onDismiss() {     
	        	WindowManager.LayoutParams params=EasyShopActivity.easyShopActivity.getWindow().getAttributes();     
				params.alpha=1f;     
				EasyShopActivity.easyShopActivity.getWindow().setAttributes(params); 
	        }     
	    }); 
		
		Button exit_sure = (Button) contentView.findViewById(R.id.exit_sure);
		Button exit_cancel = (Button) contentView.findViewById(R.id.exit_cancel);

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.exit_sure:
					// Sends the user to the launcher with a HOME intent before the process is
					// killed, so the app leaves the screen first.
					Intent intent= new Intent(Intent.ACTION_MAIN);  
		            intent.addCategory(Intent.CATEGORY_HOME);  
		            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
		            startActivity(intent); 
		            // Ends the app's process at once; no later lifecycle callbacks of this
		            // fragment run after this line.
		            android.os.Process.killProcess(android.os.Process.myPid()); 
					break;
				case R.id.exit_cancel:
					popupWindow.dismiss();
					break;
				default:
					break;
				}
			}
		};
		exit_sure.setOnClickListener(listener);
		exit_cancel.setOnClickListener(listener);
	}

	/**
	 * Uses the same popup setup and dimming as the exit dialog, but with the help layout.
	 */
	private void showHelpPopWindow() {

		View contentView = LayoutInflater.from(EasyShopActivity.easyShopActivity).inflate(R.layout.help_popwindow, null);
		final PopupWindow popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
		popupWindow.setTouchable(true);

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v,MotionEvent event) {
				return false;
			}

		});

		ColorDrawable cd = new ColorDrawable(0);   
		popupWindow.setBackgroundDrawable(cd);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);   
		popupWindow.showAtLocation(contentView, Gravity.CENTER_HORIZONTAL, 0, 0);   
		WindowManager.LayoutParams params=EasyShopActivity.easyShopActivity.getWindow().getAttributes();     
		params.alpha=0.7f;     
		EasyShopActivity.easyShopActivity.getWindow().setAttributes(params); 
		
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {     
	        @Override     
	        public void onDismiss() {     
	        	WindowManager.LayoutParams params=EasyShopActivity.easyShopActivity.getWindow().getAttributes();     
				params.alpha=1f;     
				EasyShopActivity.easyShopActivity.getWindow().setAttributes(params); 
	        }     
	    }); 
		
		// The help layout reuses the exit_sure and exit_cancel button ids, and here both buttons
		// simply close the popup.
		Button exit_sure = (Button) contentView.findViewById(R.id.exit_sure);
		Button exit_cancel = (Button) contentView.findViewById(R.id.exit_cancel);

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.exit_sure:
					popupWindow.dismiss();
					break;
				case R.id.exit_cancel:
					popupWindow.dismiss();
					break;
				default:
					break;
				}
			}
		};
		exit_sure.setOnClickListener(listener);
		exit_cancel.setOnClickListener(listener);
	}

}
