/*
 * Renders ProjectEntity items as project cards. Each card shows the title, a styled rate, the
 * amount in units of ten thousand, the term, a category icon and a circular progress indicator.
 * getView fetches or builds a row's holder, resets its icon and progress views, then fills them
 * from the project's status and progress values, so recycled rows never keep another project's
 * state. setProjects swaps the list and asks for a redraw. RefreshHandler holds this adapter and,
 * once it gets a message, redraws it every second.
 */
package com.taldazo.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldazo.app.R;
import com.taldazo.app.ui.entity.ProjectEntity;
import com.taldazo.app.ui.view.CircleProgress;
import com.garvotia.tools.crypto.StringUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;

public class ProjectAdapter extends BaseAdapter{

    private List<ProjectEntity> projects;
    private Context context;
    private HashMap<Integer, CountDownTimer> countDownTimers;
    private HashMap<Integer, Long> startTimes;
    /**
     * Created together with the adapter; its redraw loop reaches this instance through the
     * back-reference passed here.
     */
    Handler handler = new RefreshHandler(this);


    /**
     * The entity list is kept by reference and may be null, which getCount and getItem treat as
     * empty; both maps start empty.
     */
    public ProjectAdapter(Context context, List<ProjectEntity> entities, boolean canBack){
        this.projects = entities;
        this.context = context;
        this.startTimes = new HashMap<Integer, Long>();
        this.countDownTimers = new HashMap<Integer, CountDownTimer>();
    }

    /*
     * 元转万元
     */
    public static String formatWanAmount(String amount) {
		// Divides by 10000 and keeps one decimal, so "1234567" gives 123.4567, printed as "123.5".
		// DecimalFormat rounds half-even and uses the default locale's decimal separator. A
		// non-numeric string is logged and yields "0".
		String result = "0";
		try {
			NumberFormat nf = new DecimalFormat("0.0");
			result = nf.format(Double.parseDouble(amount) / 10000);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Spans run from index 2 to the end. In "融资 125.0万" the two-character label stays plain, while
	 * the space, number and unit turn black and 1.3 times larger. Callers' three-character
	 * prefixes keep the start index inside the string.
	 */
	private SpannableString applyAmountStyle(String amount) {
        SpannableString spannableString = new SpannableString(amount);
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 2, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.3f), 2, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Same styling from index 4. In "预计年化 8.5%" the four-character label stays plain, while the
     * space, rate and percent sign turn orange (#FF6D32) and 1.3 times larger.
     */
    private SpannableString applyRateStyle(String amount) {
        SpannableString spannableString = new SpannableString(amount);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6D32")), 4, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.3f), 4, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Empties only startTimes; countDownTimers keeps its entries.
     */
    public void clearStartTimes() {
    	startTimes.clear();
    }

    /**
     * A null argument keeps the current projects, but the list is still told to redraw.
     */
    public void setProjects(List<ProjectEntity> entities) {
    	if(entities != null) {
    		projects = entities;
    	}

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows rather than an exception.
        if (projects != null && projects.size() > 0) {
            return projects.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (projects!= null && projects.size() > 0) {
            return projects.get(position);
        }
        // With no projects, the Integer position is returned as the item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProjectViewHolder holder;
        // The first inflation caches eight views in a ProjectViewHolder tagged on the row;
        // recycled rows fetch that holder from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_main1_project_list_item, null);
            holder = new ProjectViewHolder(this);
            holder.categoryView = (TextView) convertView.findViewById(R.id.textview_project_category);
            holder.amountView = (TextView) convertView.findViewById(R.id.textview_main1_item_amount);
            holder.maturityView = (TextView) convertView.findViewById(R.id.textview_main1_item_financingMaturity);
            holder.rateView = (TextView) convertView.findViewById(R.id.textview_main1_item_interestRate);
            holder.progressText = (TextView) convertView.findViewById(R.id.textview_main1_item_progress);
            holder.progressCircle = (CircleProgress) convertView.findViewById(R.id.circleProgress);
            holder.progressLayout = convertView.findViewById(R.id.layout_progress);
            holder.iconView = (TextView) convertView.findViewById(R.id.icon_item);

            convertView.setTag(holder);
        } else {
            holder = (ProjectViewHolder) convertView.getTag();
        }

        ProjectEntity project = projects.get(position);
        holder.categoryView.setText(project.getTitle());
        holder.rateView.setText(applyRateStyle("预计年化 " + project.getRate() + "%"));
        // For example, money "1250000" becomes "125.0", so the amount line reads "融资 125.0万"
        // before styling.
        String wan = ProjectAdapter.formatWanAmount(project.getMoney());
        holder.amountView.setText(applyAmountStyle("融资 " + wan + "万"));
        String maturity = "";
        // The unit "月" gets "个" inserted, so period 6 gives "6个月". Any other unit is appended
        // directly, so period 30 with "天" gives "30天". A null unit leaves the term empty, and the
        // line shows only "期限 ".
        if(project != null && project.getTimeunit() != null) {
    		  if (project.getTimeunit().equals("月")) {
                  maturity = project.getPeriod() + "个" + project.getTimeunit();
              } else {
                  maturity = project.getPeriod() + project.getTimeunit();
              }
    	  }
        holder.maturityView.setText(applyAmountStyle("期限 " +maturity));
        // Circle color and progress text color are set on every bind, before any status-specific
        // values.
        holder.progressCircle.setCircleColor(0);
        holder.progressText.setTextColor(context.getResources().getColor(R.color.color_00BFEB));

        // An empty xmlb clears the icon text, so a recycled row does not keep the previous one.
        if(project != null && !StringUtils.isEmpty(project.getXmlb())) {
        	holder.iconView.setText(project.getXmlb());
        } else {
        	holder.iconView.setText("");
        }
        // This reset lets the switch below skip a default branch and leave status 2 rows without
        // jd untouched.
        holder.progressText.setText("");
        holder.progressCircle.setMainProgress(0);

        try {
            // Status 2 shows the percentage. Statuses 3, 4 and 5 show a single character at a full
            // circle. Any other status, or status 2 with no jd, leaves the progress views cleared. A
            // non-numeric status, or a non-numeric jd, is caught and only logged.
            switch (Integer.parseInt(project.getStatus())) {
                case 2:
                    if (!StringUtils.isEmpty(project.getJd())) {
                        holder.progressText.setText(project.getJd() + "%");
                        holder.progressText.setTextSize(10);
                        // A jd of "45.8" shows "45.8%" while the circle gets 45, because the int
                        // cast truncates. The smaller size 10 fits the longer percentage text.
                        holder.progressCircle.setMainProgress((int)Float.parseFloat(project.getJd()));
                    }
                    break;
                // Statuses 3 to 5 fill the circle to 100 and use text size 18 for their single
                // character.
                case 3:
                    holder.progressText.setText("满");
                    holder.progressCircle.setMainProgress(100);
                    holder.progressText.setTextSize(18);
                    break;
                case 4:
                    holder.progressText.setText("还");
                    holder.progressCircle.setMainProgress(100);
                    holder.progressText.setTextSize(18);
                    break;
                case 5:
                    holder.progressText.setText("完");
                    holder.progressCircle.setMainProgress(100);
                    holder.progressText.setTextSize(18);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
