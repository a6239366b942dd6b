/*
 * Shows a question-and-answer thread of MAsk messages in RecyclerView rows, where user_type
 * decides each row's layout: type 2 fills the question panel, and types 1, 4 and 5 fill the answer
 * panel. Type 5 also shows a choice row that reports the tapped child index, and type 4 shows a
 * score row that reports a score string. A long press on message text calls CopyListener with the
 * screen position of the most recent touch, which is kept in two adapter-wide fields. Attachments
 * appear in a grid backed by AskDetailPicGrideViewAdapter, and a tap there reports the whole
 * attachment list, the video and the position.
 */
package com.ixtalix.poverty.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvafen.App;
import com.pelvafen.ui.NoScrollGridView;
import com.pelvafen.ui.autoRecyclerView.AutoLoadAdapter;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.bean.MAsk;
import com.ixtalix.poverty.bean.MPicture;

import java.util.List;

public class AskDetailAdapter extends AutoLoadAdapter {

    private LayoutInflater mInflater;
    private List<MAsk> mList;
    private OnPictureClickListener pictureClickListener;
    private CopyListener copyListener;
    private ScoreListener scoreListener;
    /**
     * downX and downY are shared by every row; each touch on a message text overwrites them, and
     * the long-click handler reads them.
     */
    private int downX;
    private int downY;


    public void setScoreListener(ScoreListener scoreListener) {
        this.scoreListener = scoreListener;
    }

    public void setPictureClickListenerL(OnPictureClickListener pictureClickListener) {
        this.pictureClickListener = pictureClickListener;
    }

    public void setCopyListener(CopyListener copyListener) {
        this.copyListener = copyListener;
    }

    public AskDetailAdapter(List<MAsk> mList) {
        mInflater = LayoutInflater.from(App.getContext());
        this.mList = mList;
    }

    @Override
    public int GetItemCount() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {

        final RecyclerView.ViewHolder viewHolder;
        //根据具体的viewtype来加载不同的item的xml布局
        if (viewType == TYPE_LIST) {
            // Only TYPE_LIST is inflated; any other type returns null.
            View holder = mInflater.inflate(R.layout.item_ask_detail, parent, false);
            viewHolder = new MyViewHolder(holder);
        } else {
            viewHolder = null;
        }
        return viewHolder;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Both optional rows are hidden before anything else because holders are recycled; without
        // this, a row once bound as type 4 or 5 would keep its score or choice row.
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        //默认是隐藏的
        viewHolder.llScore.setVisibility(View.GONE);
        viewHolder.llChoice.setVisibility(View.GONE);

        final MAsk consult = mList.get(position);

        // A user_type other than 1, 2, 4 or 5 matches no branch, so neither panel's visibility is
        // set during this bind.
        if (consult.user_type == 2) {
            dealQuestion(viewHolder,consult);
        } else if (consult.user_type == 1){
            dealAnswer(viewHolder,consult);
        }else if(consult.user_type == 5){
            dealAnswer(viewHolder,consult);
            viewHolder.llChoice.setVisibility(View.VISIBLE);
            // Each child of llChoice reports its own index: tapping the first child calls
            // onChoice(0), the third calls onChoice(2). The listeners are set again on every bind.
            for (int i = 0; i < viewHolder.llChoice.getChildCount(); i++) {
                final int index = i;
                viewHolder.llChoice.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (scoreListener != null) {
                            scoreListener.onChoice(index);
                        }
                    }
                });
            }
        }else if(consult.user_type == 4){
            dealAnswer(viewHolder,consult);
            viewHolder.llScore.setVisibility(View.VISIBLE);
            // The score is 5 minus the child index, so the first child reports "5" and the fifth
            // reports "1"; the children must be laid out from highest to lowest, and a sixth child
            // would report "0".
            for (int i = 0; i < viewHolder.llScore.getChildCount(); i++) {
                final int index = i;
                viewHolder.llScore.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (scoreListener != null) {
                            scoreListener.onScore(String.valueOf(5 - index));
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows the answer panel and hides the question panel; only these panels are toggled here, and
     * the optional rows are set by the caller.
     */
    private void dealAnswer(MyViewHolder holder, final MAsk consult) {
        holder.llAnswer.setVisibility(View.VISIBLE);
        holder.llQuestion.setVisibility(View.GONE);
        holder.tvAnswer.setText(consult.content);

        //复制黏贴
        holder.tvAnswer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Records the raw screen position on every touch event without checking the
                // action; returning false leaves the event to the TextView, so its long-press
                // detection still works.
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                return false;
            }
        });

        holder.tvAnswer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // copyListener is called without a null check, so setCopyListener must come before
                // any long press; returning false leaves the long press unconsumed.
                copyListener.OnShowCopyWindow(v, downX, downY);
                return false;
            }
        });

        holder.tvAnswerDate.setText(consult.message_time);

        // A null or empty attachment list hides the grid; otherwise a new grid adapter is built on
        // every bind.
        if (consult.attsList == null || consult.attsList.isEmpty()) {
            holder.answerGrideView.setVisibility(View.GONE);
        } else {
            holder.answerGrideView.setVisibility(View.VISIBLE);
            AskDetailPicGrideViewAdapter answerAdapter = new AskDetailPicGrideViewAdapter(consult.attsList);
            holder.answerGrideView.setAdapter(answerAdapter);
            holder.answerGrideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (pictureClickListener != null) {
                        // The full attachment list and video go to the listener, and position
                        // indexes into that list.
                        pictureClickListener.onItemClick(consult.attsList,consult.video, position);
                    }
                }
            });
        }
    }

    /**
     * Mirror of dealAnswer for question messages: shows the question panel, hides the answer panel
     * and wires the same copy and picture handlers.
     */
    private void dealQuestion(MyViewHolder holder, final MAsk consult) {
        holder.llAnswer.setVisibility(View.GONE);
        holder.llQuestion.setVisibility(View.VISIBLE);
        holder.tvQuestion.setText(consult.content);

        holder.tvQuestion.setClickable(true);

        //复制黏贴
        holder.tvQuestion.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                return false;
            }
        });

        holder.tvQuestion.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copyListener.OnShowCopyWindow(v, downX, downY);
                return false;
            }
        });

        holder.tvQuestionDate.setText(consult.message_time);

        if (consult.attsList == null || consult.attsList.isEmpty()) {
            holder.questionGrideView.setVisibility(View.GONE);
        } else {
            holder.questionGrideView.setVisibility(View.VISIBLE);
            AskDetailPicGrideViewAdapter answerAdapter = new AskDetailPicGrideViewAdapter(consult.attsList);
            holder.questionGrideView.setAdapter(answerAdapter);

            holder.questionGrideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (pictureClickListener != null) {
                        pictureClickListener.onItemClick(consult.attsList,consult.video, position);
                    }
                }
            });
        }
    }


    //复制黏贴
    public interface CopyListener {
        /**
         * Receives the long-pressed view and the raw screen coordinates of the last touch on a
         * message text.
         */
        public void OnShowCopyWindow(View v, int downX, int downY);
    }

    public interface ScoreListener {
        /**
         * Receives 5 minus the tapped child index of llScore, as a string.
         */
        public void onScore(String score);
        /**
         * Receives the zero-based index of the tapped child of llChoice.
         */
        public void onChoice(int positon);
    }

    public interface OnPictureClickListener {
        /**
         * position indexes into mPictureList, and video is passed through from the message
         * unchanged.
         */
        public void onItemClick(List<MPicture> mPictureList,String video, int position);
    }


    /**
     * The class is static, so it does not capture the adapter; every listener is attached in the
     * bind methods instead.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout llQuestion;

        public RelativeLayout llAnswer;

        public TextView tvQuestion;

        public TextView tvAnswer;

        public NoScrollGridView questionGrideView;

        public NoScrollGridView answerGrideView;

        public LinearLayout llScore;

        public LinearLayout llChoice;

        public TextView tvQuestionDate;

        public TextView tvAnswerDate;


        public MyViewHolder(View itemView) {
            super(itemView);

            llQuestion = (RelativeLayout) itemView.findViewById(R.id.ll_question);
            llAnswer = (RelativeLayout) itemView.findViewById(R.id.ll_answer);
            tvQuestion = (TextView) itemView.findViewById(R.id.tv_question);
            tvAnswer = (TextView) itemView.findViewById(R.id.tv_answer);
            questionGrideView = (NoScrollGridView) itemView.findViewById(R.id.question_gride_view);
            answerGrideView = (NoScrollGridView) itemView.findViewById(R.id.answer_gride_view);
            llScore = (LinearLayout) itemView.findViewById(R.id.ll_score);
            llChoice = (LinearLayout) itemView.findViewById(R.id.ll_choice);


            tvQuestionDate = (TextView) itemView.findViewById(R.id.question_date);
            tvAnswerDate = (TextView) itemView.findViewById(R.id.answer_date);
        }
    }

}
