/*
 * Shows a billing history list: each row has a formatted time, the amount coloured by its sign,
 * the content text, and an icon chosen by keywords in the content. appendBillings either replaces
 * the list or adds after it, depending on mode, and redraws.
 */
package com.calrolix.xuhangjiaxgh.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.util.DateUtils2;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Billing;

import java.util.ArrayList;
import java.util.List;

public class BillingAdapter extends BaseAdapter {

    /**
     * Starts empty and grows through appendBillings.
     */
    private List<Billing> billings;
    private LayoutInflater inflater;
    private Context context;

    public BillingAdapter(Context context) {
        this.context = context;
        billings = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Empties the list and redraws it.
     */
    public void clearItems() {
        billings.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Mode 1 clears first, so 10 items given leave exactly those 10. Any other mode adds after the
     * existing items, e.g. 10 more make 20.
     */
    public void appendBillings(List<Billing> items, int mode) {
        if (mode == 1) {
            clearItems();
        }
        billings.addAll(billings.size(), items);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return billings.size();
    }

    @Override
    public Object getItem(int position) {
        return billings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BillingViewHolder holder = null;
        if (convertView == null) {
            // Holder fields are found once per inflated row and reused through the tag.
            holder = new BillingViewHolder( );
            convertView = inflater.inflate(R.layout.item_billing, null);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_billing_time);
            holder.numberView = (TextView) convertView.findViewById(R.id.tv_billing_number);
            holder.typeView = (TextView) convertView.findViewById(R.id.tv_billing_type);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.im_billing_type);
            convertView.setTag(holder);
        } else {
            holder = (BillingViewHolder) convertView.getTag();
        }

        Billing billing = billings.get(position);
        // Time is parsed with Long.valueOf before formatting, so a non-numeric Time throws
        // NumberFormatException.
        holder.timeView.setText(DateUtils2.formatTime(Long.valueOf(billing.Time)));

        String amount = billing.Amount;
        String content = billing.Content;




        //图标

        if (content.contains("短信")) {
            // Content with the first keyword gets the SMS icon and content with the second gets
            // the phone icon; if both appear, the first check wins. Anything else gets the RMB
            // icon.
            holder.typeIcon.setImageResource(R.drawable.ic_billing_sms);
        }else if (content.contains("电话")) {
            holder.typeIcon.setImageResource(R.drawable.ic_billing_phone);

        }else {
            holder.typeIcon.setImageResource(R.drawable.ic_rmb);

        }

        //扣费文字显示
        if(amount.startsWith("-")){
            // An amount starting with "-" is red and any other is green: "-0.10" is red and "5.00"
            // is green.
            holder.numberView.setTextColor(context.getResources().getColor(R.color.red));
        }else {
            holder.numberView.setTextColor(context.getResources().getColor(R.color.green));
        }
        // The amount string is shown as given, sign included.
        holder.numberView.setText(amount);

        holder.typeView.setText(content);

        return convertView;
    }

    class BillingViewHolder {
        TextView timeView;
        TextView numberView;
        TextView typeView;
        ImageView typeIcon;
    }
}
