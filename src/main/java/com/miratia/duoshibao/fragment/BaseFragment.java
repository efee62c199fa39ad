/*
 * Base for fragments that build their view and then start loading: onCreateView calls initView,
 * then loadData, and only then returns the view, so loadData can use views found in initView but
 * runs before the view is attached.
 */
package com.miratia.duoshibao.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public abstract class BaseFragment extends Fragment {
	
	/**
	 * False by default, so showLog writes nothing unless code in this package sets it to true.
	 */
	boolean isLog = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view  = initView(inflater, container, savedInstanceState);
		loadData();
		
		return view;
	}
	
	public abstract View initView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);
	public abstract void loadData();
	
	public void showToast(Context context , String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	public void showLog(String msg){
		if(isLog){
			Log.i("Info", msg);
		}
	}

}
