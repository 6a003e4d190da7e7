/*
 * Lets subclasses build their view in initView instead of overriding onCreateView. onCreateView
 * saves the inflater and container, calls initView, and returns whatever view setContentView
 * stored, or the default when none was set; findViewById then searches that view. onDestroyView
 * drops the view, container and inflater, so setContentView and findViewById only work while the
 * view exists. onDetach clears the child fragment manager through reflection.
 */
package ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

/** 基础Fragment，实现findViewById */
public class BaseFragment extends Fragment {
	
	private View mContentView;
	protected LayoutInflater mLayoutInflater;
	private ViewGroup mContentParent;
	private Context mApplicationContext;
	
	public View findViewById(int id) {
		if (mContentView != null) {
			return mContentView.findViewById(id);
		}
		return null;
	}
	
	public Context getApplicationContext() {
		return mApplicationContext;
	}
	
	public View getContentView() {
		return mContentView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs the fragment to be attached to an activity, since it reads that activity's
		// application context.
		mApplicationContext = getActivity().getApplicationContext();
	}
	
	/**
	 * Declared final, so subclasses shape their view only through initView and setContentView.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLayoutInflater = inflater;
		mContentParent = container;
		initView(savedInstanceState);
		
		if (mContentView != null) {
			return mContentView;
		} else {
			return super.onCreateView(inflater, container, savedInstanceState);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mContentView = null;
		mContentParent = null;
		mLayoutInflater = null;
	}
	
	// 通过反射清空mChildFragmentManager
	@Override 
	public void onDetach() {
	    super.onDetach();
	    try {
	        // Throws RuntimeException if the support Fragment class has no field named
	        // mChildFragmentManager, or if setting it is not allowed.
	        Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
	        childFragmentManager.setAccessible(true);
	        childFragmentManager.set(this, null);
	    } catch (NoSuchFieldException e) {
	        throw new RuntimeException(e);
	    } catch (IllegalAccessException e) {
	        throw new RuntimeException(e);
	    }
	}
	
	public void setContentView(int layoutId) {
		// Inflates against the saved container without attaching to it. The result is cast to
		// ViewGroup, so the layout's root must be a ViewGroup.
		setContentView((ViewGroup) mLayoutInflater.inflate(layoutId, mContentParent, false));
	}

	public void setContentView(View v) {
		mContentView = v;
	}
	
	protected void initView(Bundle savedInstanceState) {
		
	}
}
