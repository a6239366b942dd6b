/*
 * Binds MAsk question records into rows of an auto-loading RecyclerView list and sends each row's
 * buttons to caller-supplied callbacks. The constructor keeps the caller's list and a type code.
 * onBindItemViewHolder fills the text fields from each MAsk, then picks which buttons show: first
 * by mType (1, 2 or 3), and otherwise by the global Consts.userType and the ask's type. Button
 * taps go to IButtonClickListener, while row taps and the detail button go to the static
 * IOnItemClickListener. Both listeners are read at tap time, so they may be set before or after
 * rows are bound.
 */
package com.ixtalix.poverty.adapter;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvafen.App;
import com.pelvafen.ui.autoRecyclerView.AutoLoadAdapter;
import com.ixtalix.poverty.Consts;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.bean.MAsk;

import java.util.List;

/**
 * Row clicks are wired once per inflated view in MyViewHolder's constructor, while button clicks
 * are rewired on every bind.
 */
public class TriageAdapter extends AutoLoadAdapter {

    /**
     * Held by reference, not copied, so rows and the item count follow whatever the caller's list
     * holds at bind time; the list must not be null.
     */
    private List<MAsk> mList;
    private LayoutInflater mInflater;
    /**
     * Static, so one listener is shared by every TriageAdapter instance and by the static
     * MyViewHolder, and the last setOnItemClickListener call wins for all of them.
     */
    private static IOnItemClickListener clickListener;
    /**
     * Null until setButtonClickListener is called; every button handler checks for null, so taps
     * before then do nothing.
     */
    private IButtonClickListener buttonClickListener;
    /**
     * Fixed at construction: 1 hides the expert name, 2 hides all action buttons, 3 shows confirm,
     * reject and detail, and any other value falls through to the user-type rules in
     * onBindItemViewHolder.
     */
    private int mType;

    public void setOnItemClickListener(IOnItemClickListener listener) {
        clickListener = listener;
    }

    public void setButtonClickListener(IButtonClickListener listener) {
        this.buttonClickListener = listener;
    }

    /**
     * The inflater is built from the application context obtained through App, not from the parent
     * view's context.
     */
    public TriageAdapter(List<MAsk> list, int type) {
        mList = list;
        mInflater = LayoutInflater.from(App.getContext());
        mType = type;
    }


    @Override
    public int GetItemCount() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Only TYPE_LIST gets an inflated row; any other view type returns null.
        if (viewType == TYPE_LIST) {
            View view = mInflater.inflate(R.layout.list_item_ask, parent, false);
            return new MyViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MAsk ask = mList.get(position);
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.tvTitle.setText(ask.title);
        myViewHolder.tvContent.setText(ask.content);
        myViewHolder.tvCreateTime.setText(ask.publishTime);
        myViewHolder.tvExpertName.setText("专家：" + ask.expert_name);
        myViewHolder.tvId.setText(String.valueOf(ask.id));
        // getStatus returns an empty string for codes it doesn't know, so the status label is
        // blank for them.
        myViewHolder.tvStatus.setText(ask.getStatus(ask.status));
        myViewHolder.tvAction.setText(ask.dotype);
        // Visibility is set both ways because views are recycled, and a GONE left over from an
        // earlier offline item would otherwise persist.
        if (ask.is_local == 1) {
            myViewHolder.tvIsLocal.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.tvIsLocal.setVisibility(View.GONE);
        }
        // Only hides the name; since mType never changes for an adapter, every row of a type-1
        // adapter keeps it hidden.
        if (mType == 1) {
            myViewHolder.tvExpertName.setVisibility(View.GONE);
        }
        // 类型2：隐藏所有操作按钮和专家名
        if (mType == 2) {
            myViewHolder.btnCannotSolve.setVisibility(View.GONE);
            myViewHolder.btnChooseExpert.setVisibility(View.GONE);
            myViewHolder.mBtnDetail.setVisibility(View.GONE);
            myViewHolder.tvExpertName.setVisibility(View.GONE);
            // Returning here skips every click-listener assignment below, so type-2 rows respond
            // only to the row click set in MyViewHolder.
            return;
        }

        // 类型3：显示确认、驳回和详情按钮
        if (mType == 3) {
            myViewHolder.btnCannotSolve.setVisibility(View.VISIBLE);
            myViewHolder.btnChooseExpert.setVisibility(View.VISIBLE);
            myViewHolder.mBtnDetail.setVisibility(View.VISIBLE);
            myViewHolder.tvExpertName.setVisibility(View.VISIBLE);
            // In this mode both buttons are relabelled and rewired: btnCannotSolve calls
            // chooseSure and btnChooseExpert calls returnBack, not cannotSolve and chooseExpert as
            // in the other modes.
            myViewHolder.btnCannotSolve.setText("确认");
            myViewHolder.btnChooseExpert.setText("驳回");
            myViewHolder.btnCannotSolve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonClickListener != null) {
                        // Callbacks receive the tapped button's parent container, not the button
                        // itself, so a receiver must find the row's data starting from that view.
                        buttonClickListener.chooseSure((View) v.getParent());
                    }
                }
            });
            myViewHolder.btnChooseExpert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonClickListener != null) {
                        buttonClickListener.returnBack((View) v.getParent());
                    }
                }
            });
            myViewHolder.mBtnDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick((View) v.getParent());
                    }
                }
            });
            // The early return keeps the generic handlers below from overwriting these three
            // listeners.
            return;
        }

        // userType 21 always shows back and hides cannot-solve. userType 10 does that only for
        // phone asks (PHONT) and otherwise hides back and shows cannot-solve.
        if (Consts.userType == 21) {
            setCannotSaveGone(holder);
        } else if (Consts.userType == 10) {
            if (ask.type == MAsk.PHONT) {
                setCannotSaveGone(holder);
            } else {
                myViewHolder.mBtnBack.setVisibility(View.GONE);
                myViewHolder.btnCannotSolve.setVisibility(View.VISIBLE);
            }
        } else {
            myViewHolder.mBtnBack.setVisibility(View.VISIBLE);
            myViewHolder.btnCannotSolve.setVisibility(View.VISIBLE);
            // Removes ALIGN_PARENT_RIGHT from both buttons so they are no longer pinned to the
            // right edge; removeRule exists only from API 17, so older devices keep the rule. The
            // params object is changed in place and then set back on the view to apply it.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                    myViewHolder.btnChooseExpert.getLayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            myViewHolder.btnChooseExpert.setLayoutParams(params);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)
                    myViewHolder.btnCannotSolve.getLayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            myViewHolder.btnCannotSolve.setLayoutParams(params1);
            myViewHolder.mBtnDetail.setVisibility(View.VISIBLE);
        }
        // These listeners replace the ones left from the row's previous item, and mBtnBack is
        // wired even when it is hidden.
        myViewHolder.mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickListener != null) {
                    buttonClickListener.returnBack((View) v.getParent());
                }
            }
        });
        myViewHolder.btnCannotSolve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickListener != null) {
                    buttonClickListener.cannotSolve((View) v.getParent());
                }
            }
        });
        myViewHolder.btnChooseExpert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickListener != null) {
                    buttonClickListener.chooseExpert((View) v.getParent());
                }
            }
        });
        myViewHolder.mBtnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick((View) v.getParent());
                }
            }
        });
    }

    /**
     * 显示返回按钮，隐藏无法解决按钮
     */
    private void setCannotSaveGone(RecyclerView.ViewHolder holder) {
        // Used for userType 21 and, under userType 10, for asks whose type is PHONT.
        MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.mBtnBack.setVisibility(View.VISIBLE);
        viewHolder.btnCannotSolve.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                viewHolder.btnChooseExpert.getLayoutParams();
        viewHolder.btnChooseExpert.setLayoutParams(params);
    }

    /**
     * Every method receives the parent view of the tapped button; chooseSure and returnBack also
     * serve the confirm and reject buttons of type-3 rows.
     */
    public interface IButtonClickListener {

        void chooseSure(View view);

        void returnBack(View view);

        // 无法解决问题
        void cannotSolve(View view);

        // 转给专家
        void chooseExpert(View view);

    }

    /**
     * Being a static nested class, it can reach only the adapter's static clickListener and not
     * buttonClickListener. It looks up each child view once per inflated row.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvContent;
        private TextView tvCreateTime;
        private TextView tvExpertName;
        private TextView tvId;
        private Button btnChooseExpert;
        private Button btnCannotSolve;
        private TextView tvStatus;
        private TextView tvAction;
        private TextView tvIsLocal;
        private Button mBtnDetail;
        private Button mBtnBack;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvCreateTime = (TextView) itemView.findViewById(R.id.tv_create_time);
            tvExpertName = (TextView) itemView.findViewById(R.id.tv_expert_name);
            tvId = (TextView) itemView.findViewById(R.id.tv_id);
            btnChooseExpert = (Button) itemView.findViewById(R.id.btn_choose_expert);
            btnCannotSolve = (Button) itemView.findViewById(R.id.btn_cannot_solve);
            tvStatus = (TextView) itemView.findViewById(R.id.status_str);
            tvAction = (TextView) itemView.findViewById(R.id.tv_action);
            tvIsLocal = (TextView) itemView.findViewById(R.id.tv_is_local);
            mBtnDetail = (Button) itemView.findViewById(R.id.btn_detail);
            mBtnBack = (Button) itemView.findViewById(R.id.btn_back);
            // A whole-row tap passes itemView itself, whereas the detail button passes its parent
            // container.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v);
                    }
                }
            });
        }
    }
}
