package dravara.android.xiaomaijia.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.readystatesoftware.viewbadger.BadgeView;

import dravara.android.xiaomaijia.Constants;
import dravara.android.xiaomaijia.InterFace.LeftMenuInterface;
import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.activity.EasyShopActivity;

/**
 * 网页后台：用登录得到的code和token自动登录店铺控制台
 */
public class WebConsoleFragment extends Fragment implements View.OnClickListener {

	public static WebView webView;
	public static BadgeView badgeView; // 显示新订单数目
	private LeftMenuInterface leftMenuInterface;

	public void setLeftMenuInterface(LeftMenuInterface leftMenuInterface) {
		this.leftMenuInterface = leftMenuInterface;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_webconsole, container, false);
		Button toggle_menu = (Button) view.findViewById(R.id.toggle_menu);
		RelativeLayout ordernumber = (RelativeLayout) view.findViewById(R.id.ordernumber);
		toggle_menu.setOnClickListener(this);
		ordernumber.setOnClickListener(this);

		badgeView = new BadgeView(getActivity(), ordernumber);
		badgeView.setTextSize(14);
		badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		badgeView.setBadgeBackgroundColor(Color.parseColor("#E44b3b"));
		badgeView.setTextColor(Color.WHITE);

		webView = (WebView) view.findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(Constants.ConUrl + "&code=" + Constants.code + "&token=" + Constants.token);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		int newOrder = EasyShopActivity.newOrder;
		if (newOrder > 0 && newOrder <= 10) {
			badgeView.setText(newOrder + "");
			badgeView.show();
		} else if (newOrder > 10) {
			badgeView.setText("10+");
			badgeView.show();
		} else {
			badgeView.hide();
		}
	}

	@Override
	public void onClick(View v) {
		leftMenuInterface.leftMenuOnclick();
	}
}
