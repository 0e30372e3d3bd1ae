/*
 * Backs an expandable list of a weekly schedule with seven fixed day groups, MON to SUN, each
 * holding a list of range entries read from the "CustomSchedule" preference object or started
 * empty. Group rows append an entry to their day and expand it. Child rows show an entry's two
 * times, open a time picker for each, and delete the entry. Every edit goes straight into the
 * public child lists and then calls notifyDataSetChanged. When a picked time puts sh:sm after
 * eh:em, the entry is cut at 23:59 and a new range(0,0,...) holding the old end is appended to the
 * next day.
 */
package com.garrator.projects.locker;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

class elvAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * Indexed by group position, so entry 0 labels the first list in child and entry 6 the last;
	 * its length must match getGroupCount.
	 */
	private String [] DayName= {"MON","TUE","WED","THR","FRI","SAT","SUN"};
	/**
	 * One list per day, outer index 0 to 6; the listeners below edit these lists in place.
	 */
	public ArrayList<ArrayList<range>> child;
	public elvAdapter (Context context){
		this.context=context;
		// A stored object that is not null is taken as is, so its outer list must already hold
		// seven day lists or getChildrenCount will fail for missing days.
		ArrayList<ArrayList<range>> convert = (ArrayList<ArrayList<range>>) PreferenceUtils.getObject("CustomSchedule", context);
		if (convert==null){
			child = new ArrayList<ArrayList<range>>();
			for (int i=0;i<7;i++) child.add(new ArrayList<range>());
		}else child=convert;
	}
	@Override
	public int getGroupCount() {
		// Fixed count: the outer child list must always have seven entries.
		return 7;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return child.get(groupPosition).size();
	}

	@Override
	public ArrayList<range> getGroup(int groupPosition) {
		return child.get(groupPosition);
	}

	@Override
	public range getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions and shift when an entry is deleted, which matches hasStableIds
		// returning false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,final ViewGroup parent) {
		final View mView;
		
		GroupViewHolder holder;
		// Group rows are recycled through the tag holder, but the click listener is set again on
		// every bind so it captures the current groupPosition and isExpanded.
		if (convertView==null){
			LayoutInflater inflater = LayoutInflater.from(context);
			mView = inflater.inflate(R.layout.schedule_indicator, null);
			holder = new GroupViewHolder();
			holder.tvDay = (TextView)mView.findViewById(R.id.tvDay);
			holder.tvAddChild = (TextView)mView.findViewById(R.id.tvAddChild);
			mView.setTag(holder);
		}else {
			mView = convertView;
			holder = (GroupViewHolder) mView.getTag();
		}
		
		holder.tvDay.setText(DayName[groupPosition]+" ");
		holder.tvAddChild.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (child.get(groupPosition).size()!=0){
					range theLast = child.get(groupPosition).get(child.get(groupPosition).size()-1);
					if (theLast.sh!=-1&&theLast.eh!=-1) child.get(groupPosition).add(new range());//마지막 segment의 시간을 설정한 경우에만 추가한다.
				}else {
					child.get(groupPosition).add(new range());
				}
				notifyDataSetChanged();
				// Expanding only when collapsed makes the newly added row visible; parent is cast
				// because this adapter only serves an ExpandableListView.
				if (isExpanded==false){
					ExpandableListView mExpandableListView = (ExpandableListView) parent;
					mExpandableListView.expandGroup(groupPosition);
				}
			}
		});
		return mView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Child rows are inflated fresh on each call, so each row gets its own holder and
		// listeners bound to its positions.
		LayoutInflater inflater = LayoutInflater.from(context);
		final View mView = inflater.inflate(R.layout.schedule_list, null);
		final ChildViewHolder holder = new ChildViewHolder();
		holder.tvStart = (TextView)mView.findViewById(R.id.tvStart);
		holder.tvEnd = (TextView)mView.findViewById(R.id.tvEnd);
		holder.tvDelete = (TextView)mView.findViewById(R.id.tvDelete);
		
		range mRange = child.get(groupPosition).get(childPosition);
		// A value of -1 counts as unset, and the label keeps its layout text. Otherwise the time
		// is zero-padded, e.g. sh 9, sm 5 gives "start(09:05)".
		if (mRange.sh!=-1){
			holder.tvStart.setText("start("+(mRange.sh<10?"0":"")+mRange.sh+":"+(mRange.sm<10?"0":"")+mRange.sm+")");
		}
		if (mRange.eh!=-1) {
			holder.tvEnd.setText("end("+(mRange.eh<10?"0":"")+mRange.eh+":"+(mRange.em<10?"0":"")+mRange.em+")");
		}
		
		holder.tvStart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The picker opens at the current time in 12-hour mode, since the last argument is
				// false.
				final Calendar c = Calendar.getInstance();
	            int mHour = c.get(Calendar.HOUR_OF_DAY);
	            int mMinute = c.get(Calendar.MINUTE);
				TimePickerDialog timePickerDialog = new TimePickerDialog(context,
						new TimePickerDialog.OnTimeSetListener() {
							public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
								range mRange = child.get(groupPosition).get(childPosition);
								mRange.sh=hourOfDay;
								mRange.sm=minute;
								// The order check runs only once both sides are set. For example,
								// a MON entry ending 06:00 whose start is set to 22:00 becomes
								// 22:00–23:59, and TUE gets range(0,0,6,0).
								if (mRange.eh!=-1&&mRange.em!=-1){
									if (isRevert(mRange)){
										child.get(nextDay(groupPosition)).add(new range(0,0,mRange.eh,mRange.em));
										mRange.eh=23;
										mRange.em=59;
										notifyDataSetChanged();
										Toast.makeText(context, "The time you set is not in order", Toast.LENGTH_LONG).show();
									}
								}
								holder.tvStart.setText("start("+(hourOfDay<10?"0":"")+hourOfDay+":"+(minute<10?"0":"")+minute+")");
							}
						}, mHour, mMinute, false);
					timePickerDialog.show();
			}
		});
		
		holder.tvEnd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Calendar c = Calendar.getInstance();
	            int mHour = c.get(Calendar.HOUR_OF_DAY);
	            int mMinute = c.get(Calendar.MINUTE);
				TimePickerDialog timePickerDialog = new TimePickerDialog(context,
						new TimePickerDialog.OnTimeSetListener() {
							public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
								range mRange = child.get(groupPosition).get(childPosition);
								mRange.eh=hourOfDay;
								mRange.em=minute;
								if (mRange.sh!=-1&&mRange.sm!=-1){
									if (isRevert(mRange)){
										// Mirrors the start case: the picked end moves to the next
										// day's new entry and this entry is capped at 23:59.
										mRange.eh = 23;
										mRange.em = 59;
										child.get(nextDay(groupPosition)).add(new range(0,0,hourOfDay,minute));
										notifyDataSetChanged();
										Toast.makeText(context, "The time you set is not in order", Toast.LENGTH_LONG).show();
									}
								}
								holder.tvEnd.setText("end("+(hourOfDay<10?"0":"")+hourOfDay+":"+(minute<10?"0":"")+minute+")");
							}
						}, mHour, mMinute, false);
					timePickerDialog.show();
			}
		});
		
		holder.tvDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removing by index shifts every later entry down, and notifyDataSetChanged
				// rebuilds the child rows so their captured positions match again.
				child.get(groupPosition).remove(childPosition);
				notifyDataSetChanged();
				
			}
		});
		return mView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	
	class GroupViewHolder{
		TextView tvDay;
		TextView tvAddChild;
	}
	
	class ChildViewHolder{
		TextView tvStart;
		TextView tvEnd;
		TextView tvDelete;
	}
	/**
	 * Packs a time into one comparable int. For example, 13:30 gives 1330 and 9:05 gives 905.
	 * Because minutes stay below 100, the numeric order follows clock order.
	 */
	public static int encode(int Hour,int Minute){
		return Hour*100+Minute;
	}
	
	/**
	 * True when the start is later than the end, e.g. 22:00 to 06:00 compares 2200 > 600.
	 */
	private boolean isRevert(range mRange){
		return encode(mRange.sh,mRange.sm)>encode(mRange.eh, mRange.em);
	}
	
	/**
	 * Picks the start or end of each range through the flags and tests whether a's chosen time is
	 * at or after b's.
	 */
	private boolean compare(range a,range b,boolean ash,boolean bsh){
		return (ash?encode(a.sh, a.sm):encode(a.eh, a.em)) >= (bsh?encode(b.sh, b.sm):encode(b.eh, b.em));
	}
	
	/**
	 * Wraps the last day to the first: 6 gives 0.
	 */
	public int nextDay(int today){
		return ((today)+1)%7;
	}

}
