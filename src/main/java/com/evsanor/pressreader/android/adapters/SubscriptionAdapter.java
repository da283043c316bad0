/*
 * Turns a list of subscription plans into list rows, one per plan, each inflated from the plan
 * item layout and filled from that plan's fields. getItem returns a plan, and isEnabled returns
 * true, only for positions below the list size.
 */
package com.evsanor.pressreader.android.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.SubscriptionPlan;

import java.util.List;

public class SubscriptionAdapter extends BaseAdapter{

    private Context mContext;
    private LayoutInflater mInflater;
    private List<SubscriptionPlan> mPlanList;
    
    public SubscriptionAdapter(Context context, List<SubscriptionPlan> plan) {
        
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mPlanList = plan;
        
    }
    
    @Override
    public int getCount() {
        // The count follows the list handed to the constructor; the adapter holds that list by
        // reference, so later changes to it show up here.
        return mPlanList.size();
    }
    
    @Override
    public boolean isEnabled(int position) {
        if(position < mPlanList.size())
            return true;
        
        return false;
    }

    @Override
    public SubscriptionPlan getItem(int position) {
        if(position < mPlanList.size())
            return mPlanList.get(position);
        
        return null;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each position.
        return false;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubscriptionPlan plan = getItem(position);
        
        // A fresh row is inflated on every call rather than reusing convertView, and because no
        // parent is passed, the layout root's layout params are not applied.
        convertView = mInflater.inflate(R.layout.registration_plan_item, null);
        // A plan whose issue balance is exactly the string "10000" hides the additional-issues
        // row; any other value leaves the row in place.
        if(plan.getIssueBalance().equals("10000"))
            convertView.findViewById(R.id.reg_plan_additional_issues_row).setVisibility(View.GONE);
        TextView planName = (TextView)convertView.findViewById(R.id.reg_plan_item_name);
        TextView fee = (TextView)convertView.findViewById(R.id.reg_plan_item_fee);
        TextView additional = (TextView)convertView.findViewById(R.id.reg_plan_item_additional);
        TextView backIssues = (TextView)convertView.findViewById(R.id.reg_plan_item_back_issues);
        TextView downloads = (TextView)convertView.findViewById(R.id.reg_plan_item_auto_downloads);
        TextView advalueReport = (TextView)convertView.findViewById(R.id.reg_plan_advalue_report);
        TextView alerts = (TextView)convertView.findViewById(R.id.reg_plan_item_alerts);
        
        planName.setText(plan.getName());
        // Appends an asterisk, parsed from an HTML superscript tag, after the price text.
        fee.setText(plan.getPrice() + Html.fromHtml("<sup>*</sup>"));
        additional.setText(plan.getAdditionalIssuesPrice());
        backIssues.setText(mContext.getString(R.string.registration_plan_access_to_back_issues_format, plan.getBackIssues()));
        downloads.setText(plan.getAutoDownloads());
        
        // A reading map value of "1" shows the yes string; any other value shows no.
        advalueReport.setText(plan.getReadingMap().equals("1") ? R.string.btn_yes : R.string.btn_no);
        
        alerts.setText(plan.getAlerts());
        
        return convertView;
    }

}
