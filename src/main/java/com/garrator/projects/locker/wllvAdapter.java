/*
 * Shows an editable list of name strings, loaded from the "WhiteList" preference object or started
 * empty. Each row writes its edits back into the public WhiteList at its own index and can delete
 * its entry. Rows are inflated fresh on every getView call, so each row's listeners keep the
 * position of that call.
 */
package com.garrator.projects.locker;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

class wllvAdapter extends BaseAdapter {
	private Context context;
	public ArrayList<String> WhiteList = new ArrayList<String>();
	public wllvAdapter(Context context){
		this.context=context;
		// When nothing is stored, the empty list from the field initializer stays in place.
		if (PreferenceUtils.getObject("WhiteList", context)!=null)
			WhiteList = (ArrayList<String>) PreferenceUtils.getObject("WhiteList", context);
	}
	@Override
	public int getCount() {
		return WhiteList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater)
		        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final String mData = WhiteList.get(position);
		final ViewHolder holder = new ViewHolder();
		View layout = mInflater.inflate(R.layout.white_list, parent, false);
		holder.Username = (EditText) layout.findViewById(R.id.etWhiteName);
		holder.Delete = (TextView) layout.findViewById(R.id.tvDelete);
		// The text is set before the watcher is attached, so filling the row does not trigger a
		// write back into WhiteList.
		holder.Username.setText(mData);
		layout.setTag(holder);
		
		holder.Username.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Each keystroke replaces the whole string at this row's index.
				WhiteList.set(position, s.toString());
			}
		});
		holder.Delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deleting shifts later names down one index, and the refresh rebuilds the rows so
				// their captured positions match again.
				WhiteList.remove(position);
				notifyDataSetChanged();
			}
		});
		return layout;
	}
	
	class ViewHolder{
		EditText Username;
		TextView Delete;
	}

}
