/*
 * Lists QuestionnaireBean rows from the XXTWrapBaseAdapter base. Each row shows an HTML-rendered
 * title, a publish time, and a badge plus arrow chosen by status. The Activity is used only for
 * colour resources.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.bean.questionnaire.QuestionnaireBean;

import settings.cn.qtone.xxt.R;

public class QuestionnaireListAdapter extends XXTWrapBaseAdapter<QuestionnaireBean>{

	private LayoutInflater inflater;
	private Activity mContext;
	public QuestionnaireListAdapter(Activity context){
		inflater = LayoutInflater.from(context);
		mContext = context;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScoreHolder scoreHolder  = null;
		if(convertView==null){
			scoreHolder = new ScoreHolder();
			convertView = inflater.inflate(R.layout.questionnaire_list_item, null);
			scoreHolder.title = (TextView)convertView.findViewById(R.id.questionnaire_item_name);
			scoreHolder.publishTime = (TextView)convertView.findViewById(R.id.questionnaire_item_publish_time);
			scoreHolder.isNew = (ImageView)convertView.findViewById(R.id.questionnaire_item_new);
			scoreHolder.arrow = (ImageView)convertView.findViewById(R.id.questionnaire_item_arrow);
			convertView.setTag(scoreHolder);
		}else{
			scoreHolder = (ScoreHolder) convertView.getTag();
		}
		QuestionnaireBean bean = getItem(position);
		// A null bean returns the view as it is, so a recycled row keeps whatever it last showed.
		if(bean==null)
			return convertView;
		// Html.fromHtml renders markup in the title as styled text; a null title shows an empty
		// string.
		scoreHolder.title.setText(bean.getTitle()!=null?Html.fromHtml(bean.getTitle()):"");
		// DateUtil first converts dt to milliseconds and then formats it, and the result is
		// prefixed with a label.
		scoreHolder.publishTime.setText("发布时间:"+DateUtil.getDynamicFormateDate(DateUtil.getMillisecondFormatDateTo24(bean.getDt())));
		// Status 1 gives a black title, the qs_new badge and a visible arrow. Statuses 2 and 3
		// give a gray title with the qs_wrote or overtime badge. INVISIBLE hides the arrow but
		// keeps its space, so the rows stay aligned.
		if(bean.getStatus() == 1){
			scoreHolder.title.setTextColor(mContext.getResources().getColor(R.color.black));
			scoreHolder.isNew.setImageResource(R.drawable.qs_new);
			scoreHolder.arrow.setVisibility(View.VISIBLE);
		}
		else if(bean.getStatus() == 2){
			scoreHolder.title.setTextColor(mContext.getResources().getColor(R.color.questionnaire_gray));
			scoreHolder.isNew.setImageResource(R.drawable.qs_wrote);
			scoreHolder.arrow.setVisibility(View.INVISIBLE);
		}else if(bean.getStatus() == 3){
			scoreHolder.title.setTextColor(mContext.getResources().getColor(R.color.questionnaire_gray));
			scoreHolder.isNew.setImageResource(R.drawable.overtime);
			scoreHolder.arrow.setVisibility(View.INVISIBLE);
		}else{
			// Any other status hides the badge and the arrow and leaves the title colour as it
			// was.
			scoreHolder.isNew.setVisibility(View.INVISIBLE);
			scoreHolder.arrow.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	static class ScoreHolder {
		ImageView isNew,arrow;
		TextView title;
		TextView publishTime;

	}

}
