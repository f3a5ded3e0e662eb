/*
 * Displays a tappable selection field whose choices come from one of six pairs of string-array
 * resources, picked by the viewType attribute. Tapping opens a popup list of display names;
 * choosing one stores the name and its matching code in the public valueName and valueCode fields
 * and shows the name, formatted first for subjects. XML attributes supply the hint, the default
 * name and code, and the type; resetValue restores the defaults.
 */
package com.zendeza.cloud.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.util.ExamTextUtils;

public class TypeSelectView extends LinearLayout {
	
	public String valueCode = null;
	public String valueName;
	private Context context;
	private ViewGroup arrowLayout;
	private TextView valueText;
	public int viewType;
	private String hint;
	private String defaultName;
	private String defaultCode;
		
	public static final int TYPE_NONE = -1;
	public static final int TYPE_GRADE = 0;
	public static final int TYPE_TERM = 1;
	public static final int TYPE_SUBJECT = 2;
	public static final int TYPE_YEAR = 3;
	public static final int TYPE_PAPER_TYPE = 4;
	public static final int TYPE_AREA = 5;
	
	/**
	 * Field initializers run after the LinearLayout constructor, so getResources works here;
	 * names[t] and codes[t] must have equal length and matching order, since one chosen position
	 * indexes both.
	 */
	private final String[][] names = {
			getResources().getStringArray(R.array.paper_grade),
			getResources().getStringArray(R.array.paper_term),
			getResources().getStringArray(R.array.paper_sub_name),
			getResources().getStringArray(R.array.paper_year),
			getResources().getStringArray(R.array.paper_type),
			getResources().getStringArray(R.array.paper_area)
	};
	
	private final String[][] codes = {
			getResources().getStringArray(R.array.paper_grade_code),
			getResources().getStringArray(R.array.paper_term_code),
			getResources().getStringArray(R.array.paper_sub_code),
			getResources().getStringArray(R.array.paper_year_code),
			getResources().getStringArray(R.array.paper_type_code),
			getResources().getStringArray(R.array.paper_area_code)
	};
	
	public TypeSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	public TypeSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}
	
	private void init(Context context, AttributeSet attrs, int defStyleAttr) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.type_select_layout, this, true);
		// Only attributes actually set are visited, so without a viewType attribute the field
		// keeps its int default 0, which is TYPE_GRADE rather than TYPE_NONE.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TypeSelectView, defStyleAttr, 0);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if(attr == R.styleable.TypeSelectView_texthint){
            	hint = a.getString(attr);
            } else if(attr == R.styleable.TypeSelectView_defaultName){
            	defaultName = a.getString(attr);
            	// The default also becomes the current value, so the text shows it before any
            	// choice.
            	valueName = defaultName;
            } else if(attr == R.styleable.TypeSelectView_defaultCode){
            	defaultCode = a.getString(attr);
            	valueCode = defaultCode;
            } else if(attr == R.styleable.TypeSelectView_viewType){
            	viewType = a.getInteger(attr, -1);
            }
        }
        a.recycle();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// The children were attached by the inflate call in init, so they can be found here.
		valueText = (TextView)findViewById(R.id.tvTypeText);
		valueText.setHint(hint);
		valueText.setText(valueName);
		arrowLayout = (ViewGroup)findViewById(R.id.layRightArrow);
		
		ViewGroup rootLayout = (ViewGroup)findViewById(R.id.layRoot);
		rootLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// TYPE_NONE (-1) makes the field a static label; any other value must be 0 to 5 to
				// index the arrays.
				if (viewType != TYPE_NONE) {
					final PopupMenu menu = new PopupMenu(context, getWidth());
					menu.addItems(names[viewType]);
					menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							valueName = names[viewType][position];
							valueCode = codes[viewType][position];
							// Only subjects pass through ExamTextUtils.formatSubject; the stored
							// valueName stays unformatted.
							if (viewType == TYPE_SUBJECT) {
								valueText.setText(ExamTextUtils.formatSubject(valueName));
							} else {
								valueText.setText(valueName);
							}
							
							menu.dismiss();
						}
					});
					menu.show(TypeSelectView.this);
				}
			}
		});
	}
	
	/**
	 * Restores the XML defaults, which are null if those attributes were absent; needs
	 * onFinishInflate to have run so valueText is set.
	 */
	public void resetValue() {
		this.valueName = this.defaultName;
		this.valueCode = this.defaultCode;
		if (viewType == TYPE_SUBJECT) {
			valueText.setText(ExamTextUtils.formatSubject(valueName));
		} else {
			valueText.setText(valueName);
		}
	}

}
