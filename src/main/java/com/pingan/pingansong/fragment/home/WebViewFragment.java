/*
 * Shows a fixed help web page and sends back navigation to the hosting activity. onCreateView
 * inflates the layout, finds the back button and WebView, turns on JavaScript, installs the
 * link-handling client and makes the background transparent. onViewCreated then wires the button
 * and loads the page, so both steps rely on the views found in onCreateView. Links clicked inside
 * the page are loaded into the same WebView by the inner client.
 */
package com.pingan.pingansong.fragment.home;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.pingan.pingansong.R;
import com.pingan.pingansong.fragment.PinganSuperFragment;

public class WebViewFragment extends PinganSuperFragment{

	private WebView mWebView;
	private View backBtn;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		relativeLayout = (RelativeLayout)inflater.inflate(R.layout.shai_airplanel_webview_fragment_layout, null);
		backBtn = relativeLayout.findViewById(R.id.shai_airplanel_webview_fragment_back_btn);
		mWebView = (WebView)relativeLayout.findViewById(R.id.shai_airplanel_webview_fragment_webview);
		WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new PingAnWebViewClient());
        mWebView.setBackgroundColor(getResources().getColor(R.color.Transparent));
        webSettings.setLoadWithOverviewMode(true);
		return relativeLayout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupViews();
		loadFaqPage();
	}
	
	private void setupViews(){
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
	}
	
	private void loadFaqPage(){
		mWebView.loadUrl("https://insurer.example/app/pas/faq/fight_info.html");
	}
	
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {  
        // Checking that the repeat count is 0 makes only the first event of a held back key
        // navigate; other keys return false so they are not consumed here.
        if ((keyCode == KeyEvent.KEYCODE_BACK)&&event.getRepeatCount()==0) 
        {  
        	getActivity().onBackPressed();
            return true; 
        }    
        return false;
    }     
	/**
	 * Loading the URL here and returning true marks each navigation as handled, so clicked links
	 * stay inside this WebView.
	 */
	class PingAnWebViewClient extends WebViewClient{  
        @Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
            view.loadUrl(url);  
            return true;  
        }
    } 
}
