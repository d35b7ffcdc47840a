/*
 * Backs the contact ListView with a list of maps grouped by their sort letter, drawing a letter
 * header on the first row of each group and a checkbox on every row. Checking a row marks its map
 * and adds it to callbacklist up to maxCount. Unchecking clears the mark and removes entries with
 * the same name and number. After each toggle the whole callbacklist goes to the listener, so
 * setOnSelectListener must be called before any toggle.
 */
package com.velveria.huosx.util.telephonedirectory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velveria.huosx.R;
import com.velveria.huosx.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer{
	private List<HashMap<String, String>> list = null;
	private Context mContext;
	/**
	 * Most picks allowed in callbacklist; a check attempted at this size is undone with a toast.
	 */
	private int maxCount;
	public interface onSelectListener{
		public void OnSelect(List<HashMap<String, String>> linkmanlist);
	}
	private onSelectListener selectlistener;
	// 保存用户选择的联系人
	private List<HashMap<String, String>> callbacklist;
	private String type;
	public SortAdapter(Context mContext, List<HashMap<String, String>> list,int maxCount,String type) {
		this.mContext = mContext;
		this.list = list;
		this.maxCount=maxCount;
		this.type=type;
		callbacklist=new ArrayList<HashMap<String,String>>();
	}
	
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * @param list
	 */
	public void updateListView(List<HashMap<String, String>> list){
		// The new list is stored without copying and callbacklist is kept, so choices survive
		// filtering.
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, final ViewGroup parent) {
		final HashMap<String, String> mContent = list.get(position);
		LayoutInflater mInflater=LayoutInflater.from(mContext);
		convertView = mInflater.inflate(R.layout.item_contact,null);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.itemcontact_title);
		TextView tvLetter = (TextView)convertView.findViewById(R.id.itemcontact_catalog);
		TextView tvTel = (TextView) convertView.findViewById(R.id.itemcontact_tel);
		
		// A header shows only on the first row of a letter group: for rows A, A, B, position 1
		// finds section 'A' first at 0 and hides its header.
		int section = getSectionForPosition(position);
		if(position == getPositionForSection(section)){
			tvLetter.setVisibility(View.VISIBLE);
			tvLetter.setText(mContent.get(Activity_ContactList.Sort));
		}else{
			tvLetter.setVisibility(View.GONE);
		}
		final CheckBox Check = (CheckBox) convertView.findViewById(R.id.itemcontact_check);
		tvTitle.setText(this.list.get(position).get(Activity_ContactList.NAME));
		tvTel.setText(this.list.get(position).get(Activity_ContactList.Tel));
		// Any non-empty mark shows checked; the whitelist mark IsChecked also disables the box,
		// while IsCheckedNew from this screen stays editable.
		if(!"".equals(mContent.get(Activity_ContactList.IsChecked))&&mContent.get(Activity_ContactList.IsChecked)!=null){
			Check.setChecked(true);
			if(Activity_ContactList.IsChecked.equals(mContent.get(Activity_ContactList.IsChecked))){
				Check.setEnabled(false);
			}
		}else{
			Check.setChecked(false);
		}
		// The listener is attached after setChecked, so drawing a row does not count as a toggle.
		Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					// Undoing the check below runs this listener again with isChecked false, which
					// clears the row's mark and drops any callbacklist entry with the same name
					// and number.
					if(maxCount==callbacklist.size()){
						if(type!=null&&type.equals("ADDguarder")){
							Utils.showToast(mContext, mContext.getString(R.string.msg_gua));
						}else{
							Utils.showToast(mContext, mContext.getString(R.string.alreadymax));
						}
						Check.setChecked(false);
					}
					else{
						// Writing the mark into the shared map keeps the row checked when getView
						// recreates it.
						mContent.put(Activity_ContactList.IsChecked, Activity_ContactList.IsCheckedNew);
						callbacklist.add(mContent);
					}
				}else{
					mContent.put(Activity_ContactList.IsChecked, "");
					for(int i=0;i<callbacklist.size();i++){
						HashMap<String, String> callback=callbacklist.get(i);
						// Entries are matched by number and name, not by object identity.
						if(callback.get(Activity_ContactList.Tel).equals(mContent.get(Activity_ContactList.Tel))&&callback.get(Activity_ContactList.NAME).equals(mContent.get(Activity_ContactList.NAME))){
							callbacklist.remove(i);
						}
					}
				}
				selectlistener.OnSelect(callbacklist);
			}
		});

		return convertView;

	}
	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		TextView tvTel;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Example: a row sorted under "A" gives 65.
		return list.get(position).get(Activity_ContactList.Sort).charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Linear scan from the top; -1 when no row has that letter, which the side-bar listener
		// ignores.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).get(Activity_ContactList.Sort);
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 * 
	 * @param str
	 * @return
	 */
	private String getAlpha(String str) {
		// First character after trimming, upper-cased; str must keep at least one character after
		// trim.
		String  sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		// No section array is provided; only the position methods are used.
		return null;
	}
	public void setOnSelectListener(onSelectListener select){
		this.selectlistener=select;
	}
}
