/*
 * Binds a list of MovableTemplateBean items to rows that show a title, an author and a content
 * text, each with a gain button. Rows are recycled through a ViewHolder kept in the view's tag,
 * and setTemplates swaps the list and redraws. A gain click is debounced, then checks
 * UserFontDatabase for two tables named after the item's model_id. When both tables exist, the
 * hosting ActivityMovableTemplate shows its shared dialog; otherwise it is asked to fill the table
 * info for that item.
 */
package com.dalnezo.makefont.createrttf.cameraevent;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.MovableTemplateBean;
import com.dalnezo.makefont.commview.MoreTextView;
import com.dalnezo.makefont.createrttf.database.UserFontDatabase;
import com.dalnezo.makefont.util.SystemUtil;

import java.util.List;

public class MovableTemplateAdapter extends BaseAdapter{

	private List<MovableTemplateBean> templates;
	private Context context;
	private ActivityMovableTemplate activity;

	public MovableTemplateAdapter(ActivityMovableTemplate activity,Context context,List<MovableTemplateBean> templates){
		this.context=context;
		this.templates=templates;
		this.activity=activity;
	}

	public void setTemplates(List<MovableTemplateBean> templates){
		this.templates=templates;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return templates.size();
	}

	@Override
	public Object getItem(int position) {
		return templates.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so an id does not follow its item when setTemplates reorders
		// or replaces the list.
		return position;
	}

	class ViewHolder{
		TextView titleView;
		TextView authorView;
		MoreTextView contentView;
		TextView gainView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = View.inflate(context, R.layout.movable_template_adapter_layout, null);
			holder.titleView=(TextView)convertView.findViewById(R.id.model_title_tv);
			holder.authorView=(TextView)convertView.findViewById(R.id.model_author_tv);
			holder.contentView=(MoreTextView)convertView.findViewById(R.id.model_content_mtv);
			holder.gainView=(TextView)convertView.findViewById(R.id.model_gain_tv);

			// The holder is stored in the tag so that a recycled row skips the four findViewById
			// lookups.
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}

		final MovableTemplateBean item=templates.get(position);

		holder.titleView.setText(item.model_name);
		holder.authorView.setText(item.model_author);
		// Break tags become CRLF pairs, so "a<br/>b" shows as two lines in the MoreTextView.
		String content=item.content.replace("<br/>","\r\n");
		holder.contentView.setText(content);

		// The listener is set again on every bind because a recycled row may now show a different
		// item; it captures the item from this call.
		holder.gainView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (SystemUtil.isFastClick()) {
					return;
				}
				String fontTableName= "tb_acitve_"+ item.model_id;
				String pageTableName= "tb_active_page_info_"+item.model_id;
				if (UserFontDatabase.getInstance().tableExists(fontTableName)
						&& UserFontDatabase.getInstance().tableExists(pageTableName)){
					activity.showSharedDialog(item.model_url,item.model_id,item.model_name);
				}else {
					activity.fullFillTableInfo(item);
				}
			}
		});
		return convertView;
	}
}
