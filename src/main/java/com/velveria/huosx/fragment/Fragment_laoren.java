/*
 * Shows the chosen elder from the shared DataSingleton list, with a count badge or an empty-state
 * text, and lets the user switch elders from a dropdown popup, open that elder's detail screen or
 * add a new one. The view is inflated once and cached, but onStart runs initView on every start,
 * so changes to the shared list appear when the fragment starts again. The index posit links the
 * parts: initView reads it, a popup row click sets it, and tolaoren passes it on; the popup is
 * closed through a handler message or in onPause.
 */
package com.velveria.huosx.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velveria.huosx.My_applacation;
import com.velveria.huosx.R;
import com.velveria.huosx.activity.Activity_Home;
import com.velveria.huosx.activity.Activity_addlaoren;
import com.velveria.huosx.activity.Activity_laoren;
import com.velveria.huosx.bean.DataSingleton;
import com.velveria.huosx.http.MANINFO;

import java.util.ArrayList;
import java.util.List;

public class Fragment_laoren extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "Fragment_laoren";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
    // 标识视图是否已初始化
    private boolean isPrepared;
	// 标志位，标志是否已加载过数据
    private boolean mHasLoadedOnce;
	/**
	 * Set in initView by casting the host activity, so this fragment must sit in an Activity_Home
	 * or the cast throws ClassCastException.
	 */
	private Activity_Home mcontext;
	private TextView laorenname;
	private TextView laorensim;
	private LinearLayout laoren;
	private  PopupWindow popup;
	private List<MANINFO> oldmanlist;
	private String username;
	/**
	 * Index of the displayed elder in the shared list; it keeps its value across onStart calls
	 * because the fragment instance is kept.
	 */
	private int posit=0;
	private View mFragmentView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		if (mFragmentView == null) { 
		    mFragmentView = (LinearLayout) inflater.inflate(R.layout.huosx_shouye, container, false);
		    isPrepared = true;
		}
		// 因为共用一个Fragment视图，所以当前这个视图已被加载到Activity中，必须先清除后再加入Activity
		ViewGroup parent = (ViewGroup) mFragmentView.getParent();
		if (parent != null) {
			parent.removeView(mFragmentView);
		}
		return mFragmentView;
	}
	private void initView() {
		mcontext=(Activity_Home)getActivity();
		FrameLayout add=(FrameLayout)mFragmentView.findViewById(R.id.shouye_add);
		FrameLayout liebiao=(FrameLayout)mFragmentView.findViewById(R.id.shouye_laoreliebiao);
		TextView kong=(TextView)mFragmentView.findViewById(R.id.shouye_kong);
	    TextView num=(TextView)mFragmentView.findViewById(R.id.shouye_num);
		laoren=(LinearLayout)mFragmentView.findViewById(R.id.shouye_laoren);
	    laorenname=(TextView)mFragmentView.findViewById(R.id.shouye_name);
	    laorensim=(TextView)mFragmentView.findViewById(R.id.shouye_sim);
	    // Re-read on every start, so the count badge and the panel reflect the list as it is now.
	    oldmanlist=DataSingleton.getDataInstance().getGII_IBD().getMANINFOLIST();
	    if(oldmanlist.size()==0){
	       liebiao.setVisibility(View.INVISIBLE);
	       laoren.setVisibility(View.INVISIBLE);
	       num.setVisibility(View.INVISIBLE);
	       kong.setVisibility(View.VISIBLE);
	    }else{
	       num.setVisibility(View.VISIBLE);
	       num.setText(oldmanlist.size()+"");
	       liebiao.setVisibility(View.VISIBLE);
	       laoren.setVisibility(View.VISIBLE);
	       kong.setVisibility(View.INVISIBLE);
	       // posit is kept across restarts; a list that shrank meanwhile falls back to the first
	       // elder.
	       if(posit>=oldmanlist.size()){
	    	   posit=0;
	       }
	       MANINFO maninfo=oldmanlist.get(posit);
	       String namestr=maninfo.getAPPELLATION();
	       String simstr=maninfo.getSIM();
	       // The display name prefers APPELLATION and falls back to OLDMANNAME when the
	       // appellation is null or empty.
	       if("".equals(namestr) || namestr ==null){
	    	   namestr=oldmanlist.get(posit).getOLDMANNAME();
	       }
	       // A SIM that is null, empty or "0" is shown as the no-watch string.
	       if("".equals(simstr) || simstr ==null||simstr.equals("0")){
	    	   simstr=getString(R.string.nowatch);
	       }
	       laorenname.setText(namestr);
	       laorensim.setText(simstr);
	    }
	    username=mcontext.username;
	    add.setOnClickListener(this);
	    liebiao.setOnClickListener(this);
	    laoren.setOnClickListener(this);
	}

	@Override
	protected void lazyLoad() {
		if(isPrepared && isVisible && mHasLoadedOnce) {
		    return;
        } 
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shouye_laoreliebiao:		
			// The list button toggles: a popup that is showing is dismissed, otherwise a new popup
			// is built from the current list.
			if(popup==null){
				tolaorenliebiao(v);
			}else{
				if(popup.isShowing()){
					popup.dismiss();
				}else{
					tolaorenliebiao(v);
				}
			}		
			
			break;
		case R.id.shouye_add:
			toaddlaoren();
			break;
		case R.id.shouye_laoren:
			tolaoren();
			break;
		default:
			break;
		}
	}
	private void  tolaoren() {
		Intent intent=new Intent(mcontext,Activity_laoren.class);
		intent.putExtra("user", username);
		intent.putExtra("position", posit);
		startActivity(intent);
	}
	@SuppressLint("InflateParams")
	private void tolaorenliebiao(View v) {
		View contentview=LayoutInflater.from(mcontext).inflate(R.layout.pop_laorenlieb, null);
		ListView list=(ListView)contentview.findViewById(R.id.list);
		List<MANINFO> manlist=DataSingleton.getDataInstance().getGII_IBD().getMANINFOLIST();
		final List<popwindowdata> allname=new ArrayList<popwindowdata>();
		// Builds one row per elder with the same display rules as initView, except that a nickname
		// of "0" also falls back to OLDMANNAME; a row is marked selected when its name equals the
		// name now shown.
		for(int i=0;i<manlist.size();i++){
			String manname=manlist.get(i).getOLDMANNAME();
		    String mannickname=manlist.get(i).getAPPELLATION();
		    String sim=manlist.get(i).getSIM();
		    if(TextUtils.isEmpty(sim) || sim.equals("0")){
		    	sim=getString(R.string.nowatch);
		    }
			popwindowdata data=new popwindowdata();
			Boolean selected=false;
			if(!("0".equals(mannickname)||"".equals(mannickname)||mannickname==null)){
				manname=mannickname;
			}
			if(manname.equals(laorenname.getText().toString().trim())){
				selected=true;
			}
			data.setName(manname); 
			data.setSelected(selected);
			data.setWatchsim(sim);
			allname.add(data);
		}
		// A 300x600-pixel popup shown below the clicked button, 50 pixels to the right; with
		// outside touch enabled and a background set, a tap outside can close it.
		popup= new PopupWindow(contentview,300,600,false); 
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(getResources().getDrawable(
                android.R.color.transparent));
        popup.showAsDropDown(v, 50, 0);
        list.setAdapter(new mAdapter(mcontext,allname));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// id equals position because mAdapter.getItemId returns the position, so both
				// index the same row of allname.
				laorenname.setText(allname.get((int)id).getName());
				laorensim.setText(allname.get((int)id).getWatchsim());
				posit=position;
				mHandler.sendEmptyMessage(9999);
			}
		});
	}
	
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that creates
	 * the fragment; message 9999 closes the popup if it is showing.
	 */
	private  Handler mHandler =new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9999:
				if(popup!=null){
					if(popup.isShowing()){
						popup.dismiss();
					}
				}
				break;

			default:
				break;
			}
			
		};
	};
	private void toaddlaoren() {
		Intent intent=new Intent(mcontext,Activity_addlaoren.class);
		intent.putExtra("user", username);
		intent.putExtra("flag", My_applacation.FLAGADD);
		startActivity(intent);
	}
	 class popwindowdata{
    	private String  id;
    	private String name;
    	private Boolean selected;
		private String watchsim;
		public String getWatchsim() {
			return watchsim;
		}
		public void setWatchsim(String watchsim) {
			this.watchsim = watchsim;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public Boolean getSelected() {
			return selected;
		}
		public void setSelected(Boolean selected) {
			this.selected = selected;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
    }
	/**
	 * Adapter for the popup list, whose position-based getItemId the click listener relies on;
	 * every row is freshly inflated, so only selected rows need a background set and nothing has
	 * to be reset.
	 */
	class mAdapter extends BaseAdapter{
		private List<popwindowdata> data;
	    private Context con;
	    
		public mAdapter(Context con,List<popwindowdata> data){
			this.con=con;
			this.data=data;
		}
		public mAdapter() {}
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressLint({ "ViewHolder", "InflateParams" }) 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=LayoutInflater.from(con).inflate(R.layout.pop_item, null);
			TextView name=(TextView)view.findViewById(R.id.pop_text);
			LinearLayout bac=(LinearLayout)view.findViewById(R.id.pop_bac);
			name.setText(data.get(position).getName());
			if(data.get(position).getSelected()){
				bac.setBackgroundColor(getResources().getColor(R.color.back_grey));
			}
			return view;
		}
		
	}
	/**
	 * initView runs before super.onStart on every start, which refreshes the elder panel, the
	 * count and the listeners each time.
	 */
	@Override
	public void onStart() {
		initView();
		lazyLoad();
		super.onStart();
	}
	@Override
	public void onPause() {
		super.onPause();
		// The popup is anchored to this fragment's view, so it is closed when the fragment pauses.
		if(popup!=null&&popup.isShowing()){
			popup.dismiss();
		}
	}

	
}
