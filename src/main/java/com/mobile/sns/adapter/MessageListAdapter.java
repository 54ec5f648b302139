/*
 * Binds a list of comments to item_message rows showing nickname, time, content and avatar. Each
 * comment's flag decides whether its report icon shows. Tapping that icon packs the comment's
 * fields into a ReportInfo with state 1 and starts ReportActivity with it as the "result" extra.
 * Tapping the avatar opens PersonalCenter with the comment's uid. The adapter holds the caller's
 * list, so changes there, including flags, appear after the host refreshes.
 */
package com.mobile.sns.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.sns.R;
import com.mobile.sns.jsonbean.Comment;
import com.mobile.sns.jsonbean.ReportInfo;
import com.mobile.sns.ui.ReportActivity;
import com.mobile.sns.ui.my.PersonalCenter;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.view.CircleImageView;
import com.mobile.sns.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @Description:自定义适配器(评论列表)
 */
public class MessageListAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private Context context;
	
	private List<Comment> list;

	public MessageListAdapter(Context context,List<Comment> list) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}
	/**
	 * Clears flag on every comment, so the next bind hides all report icons.
	 */
	private void setFalse(){
		for(int i=0;i<list.size();i++){
			list.get(i).flag=false;
		}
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_message, null);
		}
		TextView name = ViewHolder.get(convertView, R.id.name);
		TextView time = ViewHolder.get(convertView, R.id.tv_time);
		TextView msg = ViewHolder.get(convertView, R.id.msg);
		CircleImageView icon = ViewHolder.get(convertView, R.id.icon);
		ImageView iv_comment_report=ViewHolder.get(convertView, R.id.iv_comment_report);
		// Visibility is set both ways because a recycled row may still show the previous comment's
		// icon state.
		if(list.get(position).flag){
			iv_comment_report.setVisibility(View.VISIBLE);
		}else{
			iv_comment_report.setVisibility(View.GONE);
		}
		iv_comment_report.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Fields are read from the list when the click happens, so the report describes
				// whatever comment is at that position then.
				ReportInfo report=new ReportInfo();
				report.state=1;
				report.user_id=list.get(position).uid;
				report.comment_content=list.get(position).content;
				report.usericon=list.get(position).photo;
				report.username=list.get(position).nickname;
				report.comment_id=list.get(position).id;
				Intent intent=new Intent(context,ReportActivity.class);
				intent.putExtra("result", report);
				context.startActivity(intent);
			}
		});
		name.setText(list.get(position).nickname);
		time.setText(list.get(position).createtime);
		msg.setText(list.get(position).content);
		String pic=list.get(position).photo;
		// An empty photo value skips the avatar load.
		if(!Tool.isEmpty(pic)){
			ImageLoader.getInstance().displayImage(pic, icon);
		}
		icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the commenter's personal page, keyed by the comment's uid.
				context.startActivity(new Intent(context, PersonalCenter.class).putExtra("uid", list.get(position).uid));
			}
		});

		return convertView;
	}
}
