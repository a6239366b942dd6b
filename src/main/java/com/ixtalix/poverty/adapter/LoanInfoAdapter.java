/*
 * Feeds a list widget through BaseAdapter with loan product rows. Each element is cast to
 * MLoanInfo, and its bank, name, introduction, demand, procedure and contact fields are written
 * into the row. Rows are inflated once and their holder is kept in the view's tag for reuse. The
 * row's button reports the loan's id and position to the onItemClck given through setOnItemClck.
 */
package com.ixtalix.poverty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtalix.poverty.R;
import com.ixtalix.poverty.bean.MLoanInfo;

import java.util.List;

/**
 * 信贷adapter
 */
public class LoanInfoAdapter extends BaseAdapter {
    Context context;
    /**
     * Declared as Object, but getView casts every element to MLoanInfo, so the list has to hold
     * only MLoanInfo items.
     */
    List<Object> data;
    public onItemClck onItemClck;
    /**
     * Defaults to 1 and is replaced only by the three-argument constructor.
     */
    int mType = 1;

    public LoanInfoAdapter(List<Object> data, Context context) {
        this.context = context;
        this.data = data;
    }

    public LoanInfoAdapter(List<Object> data, Context context, int type) {
        this.context = context;
        this.data = data;
        this.mType = type;

    }

    public void setOnItemClck(onItemClck onItemCl) {
        this.onItemClck = onItemCl;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);

    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler;
        if (convertView == null) {
            // The holder built for a fresh row is stored as its tag, so later calls that pass this
            // convertView skip inflation and the view lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_loan_info, null);
            viewHodler = new ViewHodler(convertView);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        final MLoanInfo mLoanInfo = (MLoanInfo) getItem(position);
        viewHodler.bankName.setText(mLoanInfo.bankname);
        viewHodler.loanType.setText(mLoanInfo.name);
        // Each long text is indented with four tabs. The contact line joins job level, officer and
        // phone as level, tabs, officer:phone.
        viewHodler.loanInfo.setText("\t\t\t\t" + mLoanInfo.introduction);
        viewHodler.loanAsk.setText("\t\t\t\t" + mLoanInfo.demand);
        viewHodler.loanFunction.setText("\t\t\t\t" + mLoanInfo.flow_path);
        viewHodler.loadContact.setText("\t\t\t\t" + mLoanInfo.job_level + "\t\t\t\t" + mLoanInfo.credit_officer + ":" + mLoanInfo.credit_phone);
        // A new listener is set on every bind, so the captured loan and position belong to the
        // item now shown, not to the one the view was first made for.
        viewHodler.btnToLoan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClck.btnGoLoan(mLoanInfo.id, position);
                    }
                }
        );
        return convertView;
    }


    public static class ViewHodler {
        @BindView(R.id.bankName)
        TextView bankName;
        @BindView(R.id.loanType)
        TextView loanType;
        @BindView(R.id.loanInfo)
        TextView loanInfo;
        @BindView(R.id.loanAsk)
        TextView loanAsk;
        @BindView(R.id.loanFunction)
        TextView loanFunction;
        @BindView(R.id.loadContact)
        TextView loadContact;
        @BindView(R.id.btnToLoan)
        Button btnToLoan;

        public ViewHodler(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public interface onItemClck {
        void btnGoLoan(String id, int position);
    }
}
