/*
 * Shows a paged, pull-to-refresh list of supply entries and, on a second tab, a web page in place
 * of that list. mType (1 for the list, 2 for the web page) and mPage (the last page asked for) are
 * shared by the click handlers and the presenter callbacks. Requests go to OfferSupplyPresenter,
 * and results come back through loadSupplies or loadSells, which are posted to the UI thread. A
 * result is dropped if it was for a page or tab that has since been left. Tapping a row opens
 * ActWebview with the URL held in that row's tv_url text.
 */
package com.ixtalix.poverty.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelvafen.BaseFragment;
import com.pelvafen.ui.DividerListItem;
import com.pelvafen.ui.TwiceChoiceItem;
import com.pelvafen.ui.autoRecyclerView.AutoLoadRecyclerView;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.adapter.IOnItemClickListener;
import com.ixtalix.poverty.adapter.OfferSupplyAdapter;
import com.ixtalix.poverty.bean.MOfferSupply;
import com.ixtalix.poverty.presenter.OfferSupplyPresenter;
import com.ixtalix.poverty.view.ActWebview;

import java.util.ArrayList;
import java.util.List;

/**
 * 供销对接
 */

public class FragmentOfferSupply extends BaseFragment implements IOfferSupply {

    private View                mView;

    private Toolbar mToolbar;
    private SwipeRefreshLayout  mSwipeRefresh;
    private AutoLoadRecyclerView mRecyclerView;


    private List<MOfferSupply> mList;
    private OfferSupplyAdapter mAdapter;
    private OfferSupplyPresenter presenter;

    /**
     * Page number of the most recent request; it goes up by one on each load-more, and it is reset
     * to 1 on a refresh and on returning to the list tab.
     */
    private int  mPage;
    
    

    private TwiceChoiceItem twiceChoiceItem;
  // 1 代表供销信息 2代表对接信息
    private int mType;
    
    
    
    
    private WebView mWebView;

 /**
  * Address that loadWebView opens in the web tab; the page's script can reload it through
  * JavaScriptObject.reload.
  */
 private String url="http://mall.example/index/fp/mobile";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_third, container, false);
        initView();
        onCreateTitleBar();
        initEvents();
        return mView;
    }

    @Override
    protected void initView() {
        mList = new ArrayList<>();
        // The adapter keeps this same list instance, so every change to mList must be followed by
        // notifyDataSetChanged for the rows to update.
        mAdapter = new OfferSupplyAdapter(mList);

        mSwipeRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_refresh);
        
       
  
       
        twiceChoiceItem = (TwiceChoiceItem) mView.findViewById(R.id.twice_choice);
  
       
        mRecyclerView = (AutoLoadRecyclerView) mView.findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new DividerListItem(getActivity(),LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
        
        mWebView = (WebView) mView.findViewById(R.id.wv_content);
        // The fragment starts on the list tab, so the WebView stays hidden until the left button
        // is tapped.
        mType=1; 
        

        presenter = new OfferSupplyPresenter(this);
        mPage = 1;
        
      mWebView.setVisibility(View.GONE);
      mSwipeRefresh.setVisibility(View.VISIBLE);

        mRecyclerView.setIsLoadEnable(true);
        mAdapter.notifyDataSetChanged();

        // The first page is requested at once, and its rows arrive in loadSupplies.
        presenter.loadSupplies(mPage);
        
      

    }

    @Override
    protected void onCreateTitleBar() {
        mToolbar = (Toolbar) mView.findViewById(R.id.toolbar);
    	 ((TextView) mView.findViewById(R.id.title_text)).setText("供销对接");
         ((TextView) mView.findViewById(R.id.tv_right)).setVisibility(View.GONE);

    	
    }

    @Override
    protected void initEvents() {
        mRecyclerView.setListener(new AutoLoadRecyclerView.OnRefreshAndLoadListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
            }

            @Override
            public void onUpLoad() {
                // Pages run on from the last request: after pages 1 and 2, reaching the end asks
                // for page 3, and loadSupplies only accepts it while mPage is still 3.
                mPage++;
                
                if(mType==2)
                { 
                presenter.loadSells(mPage);}
                else{
                    
                	  presenter.loadSupplies(mPage);
                }
            
            }
        });

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The old rows are not cleared here; loadSupplies clears them when the new page 1
                // arrives while the spinner is still showing, so the list never goes blank in
                // between.
                mPage = 1;
                
                if(mType==2)
                { 
                presenter.loadSells(mPage);}
                else{
                    
                	  presenter.loadSupplies(mPage);
                }
            }
        });

        mAdapter.setClickListener(new IOnItemClickListener() {

  
         @Override
         public void onItemClick(View view) {
 				
 				// 获取数据
 				TextView tv_url = (TextView) view.findViewById(R.id.tv_url);
 				
 				// Rows whose layout has no tv_url view, or whose URL text is empty, show a toast
 				// instead of opening a detail screen.
 				if(tv_url==null){
 					showShortToast("暂无详情");	
 					return;
 				}
 				
 				String str_url = tv_url.getText().toString();
 				if(str_url==null||"".equals(str_url)){
 					showShortToast("暂无详情");
 					return;
 					
 				}
 				Intent intent=new Intent(getActivity(),ActWebview.class);
 				intent.putExtra("title", "供销详情");
 				intent.putExtra("url", str_url);
 				startActivity(intent);
 				
         }
        });
        
        
       
       
       
       

        twiceChoiceItem.setButtonClickListener(new TwiceChoiceItem.OnItemButtonClickListener() {


            
			/*
             * 跳转到H5
             */

            @Override
            public void leftButtonClick() {
              // Taps while the web tab is already showing are ignored, so the page is not loaded a
              // second time.
              if(mType != 2)
              {
                  mType=2;
              
            
            	  mWebView.setVisibility(View.VISIBLE);
          	      mSwipeRefresh.setVisibility(View.GONE);
          	      //增加载入H5
          	      loadWebView();

              }
            }
            
            
                
            @Override
            public void rightButtonClick() {

             // Coming back to the list starts it over: rows are cleared, load-more is enabled
             // again, and page 1 is asked for. mType is set first so that the result passes the
             // type check in loadSupplies.
             if(mType !=1)
            	{	
            		mWebView.setVisibility(View.GONE);
           	        mSwipeRefresh.setVisibility(View.VISIBLE);

                    mRecyclerView.setIsLoadEnable(true);
            		  mList.clear();
                      mAdapter.notifyDataSetChanged();

    
            	 mType = 1;
            	 mPage = 1;
            	presenter.loadSupplies(mPage);
            	}
            }
        });
    }

	/**
	 * Sets up the WebView each time the web tab is opened, and then loads url.
	 */
	private void loadWebView() {
		// 设置属性
		WebSettings settings = mWebView.getSettings();
		settings.setDefaultTextEncodingName("utf-8"); // 设置字符集
		settings.setJavaScriptEnabled(true); // 设置能够解析Javascript
		settings.setDefaultFontSize(15);
		mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0)); // 透明背景
		// Exposes JavaScriptObject to the page's script under the name androidObject.
		mWebView.addJavascriptInterface(new JavaScriptObject(), "androidObject");
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// Cancelling stops any page with a certificate error from loading, rather than
				// carrying on.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView web, String url) {
				// Links that contain this marker are not loaded; they are handed to
				// goToAnnotherApp, and returning true stops the WebView from navigating. Returning
				// false lets the WebView load every other link itself.
				if (url.contains("protocol://ypsc")) {
						goToAnnotherApp("com.ntcpw","http://mall.example/index/appdown");	
							return true;
				}	
				return false;
			}
		});


		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// Returning true marks the alert as handled, so the WebView shows no dialog for
				// it; confirming it lets the page's script go on.
				result.confirm();
				return true;
			}

		});

		mWebView.loadUrl(url);
	}
    
	/**
	 * Launches the installed app that has the given package name; if it is not installed, it opens
	 * defaultUrl in a viewer through ACTION_VIEW.
	 */
	private void goToAnnotherApp(String packageName,String defaultUrl) {
		if(isAvilible(getActivity(),packageName)){
			Intent intent = getActivity().getPackageManager()
					.getLaunchIntentForPackage(packageName);
			// These flags start the app in its own task and bring an existing task to the front,
			// rather than stacking the app on this activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			getActivity().startActivity(intent);
		} else {
			Uri uri = Uri.parse(defaultUrl);
			Intent webIntent = new Intent(Intent.ACTION_VIEW,uri);
			startActivity(webIntent);
		}
	}
	
	/**
	 * Scans every installed package and compares names without regard to case; it returns false
	 * when nothing matches, including on an empty list.
	 */
	public boolean isAvilible(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		for (int i = 0; i < pinfo.size(); i++) {
			if(pinfo.get(i).packageName.equalsIgnoreCase(packageName))return true;
		}
		return false;
	}

	/**
	 * It is an inner class so that reload can reach mWebView and url.
	 */
	public class JavaScriptObject {

		@JavascriptInterface
		public void reload() {
            
			// Interface methods run on a WebView background thread. WebView calls must go back to
			// the UI thread; the view posts them, as the fragment may have left its activity by then.
			mWebView.post(new Runnable() {

				@Override
				public void run() {
					mWebView.loadUrl(url);

				}
			});
		}
	}
    
    
    
    
    
    
    
    

    @Override
    public void loadSupplies(final List<MOfferSupply> list, final int page) {
        // The presenter may answer after the fragment has left its activity, and such results are
        // dropped.
        if(getActivity()==null || getActivity().isFinishing()){
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A page asked for before a refresh or a tab switch started over is no longer wanted.
                if (page != mPage) {
                    return;
                }
                // A pending pull-to-refresh means this is a fresh page 1, so the old rows are
                // replaced rather than appended to.
                if (mSwipeRefresh.isRefreshing()) {
                    mList.clear();
                    mSwipeRefresh.setRefreshing(false);
                }
                // Rows are only added while the list tab is active; a result that comes back after
                // a switch to the web tab is thrown away.
                if(mType == 1){
                    // Tells the recycler view how many rows this page brought, for its load-more
                    // handling.
                    mRecyclerView.setResultSize(list.size());
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void loadSells(final List<MOfferSupply> list, final int page) {
        if(getActivity()==null || getActivity().isFinishing()){
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A page asked for before a refresh or a tab switch started over is no longer wanted.
                if (page != mPage) {
                    return;
                }
                if (mSwipeRefresh.isRefreshing()) {
                    mList.clear();
                    mSwipeRefresh.setRefreshing(false);
                }
                if(mType==2){
                    mRecyclerView.setResultSize(list.size());
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onError(final String error) {
        if(getActivity()==null || getActivity().isFinishing()){
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSwipeRefresh.isRefreshing()) {
                    mSwipeRefresh.setRefreshing(false);
                }
                showShortToast(error);
                mRecyclerView.setResultSize(0);
            }
        });
    }
}
